// Stand-in for Cloth Config's AutoConfig (outside library, not served here): only what AlriTix and its example call.
package me.shedaniel.autoconfig.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.annotation.Config;

/** Reads and writes config/&lt;name&gt;.json under the working directory. */
public class GsonConfigSerializer<T> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path path;
    private final Class<T> type;

    public GsonConfigSerializer(Config definition, Class<T> type) {
        this.path = Path.of("config", definition.name() + ".json");
        this.type = type;
    }

    /** The stored config, or the defaults, written out first, when there is no file. */
    public T deserialize() {
        try {
            if (Files.exists(path)) {
                return GSON.fromJson(Files.readString(path), type);
            }
            final T defaults = type.getDeclaredConstructor().newInstance();
            serialize(defaults);
            return defaults;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void serialize(T config) throws IOException {
        Files.createDirectories(path.getParent());
        Files.writeString(path, GSON.toJson(config));
    }
}
