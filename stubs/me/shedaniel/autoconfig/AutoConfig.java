// Stand-in for Cloth Config's AutoConfig (outside library, not served here): only what AlriTix and its example call.
package me.shedaniel.autoconfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;
import net.minecraft.client.gui.screens.Screen;

public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new HashMap<>();

    private AutoConfig() {}

    public interface SerializerFactory<T> {
        GsonConfigSerializer<T> create(Config definition, Class<T> type);
    }

    /**
     * This holder keeps only the loaded object, whereas Cloth Config's holder can also save and
     * reload the config.
     */
    public static final class ConfigHolder<T> {
        private final T config;

        ConfigHolder(T config) {
            this.config = config;
        }

        public T getConfig() {
            return config;
        }
    }

    /** Reads the config through the serializer, validates it and keeps it. */
    public static <T extends ConfigData> void register(Class<T> type, SerializerFactory<T> factory) {
        // Cloth Config's register returns the new ConfigHolder, but this stub returns nothing, so
        // callers must fetch the holder through getConfigHolder.
        final T config = factory.create(type.getAnnotation(Config.class), type).deserialize();
        try {
            config.validatePostLoad();
        } catch (ConfigData.ValidationException e) {
            throw new IllegalStateException(e);
        }
        HOLDERS.put(type, new ConfigHolder<>(config));
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> type) {
        final ConfigHolder<?> holder = HOLDERS.get(type);
        if (holder == null) throw new RuntimeException("Config " + type.getName() + " is not registered");
        return (ConfigHolder<T>) holder;
    }

    public static <T extends ConfigData> Supplier<Screen> getConfigScreen(Class<T> type, Screen parent) {
        final String name = type.getAnnotation(Config.class).name();
        return () -> new ConfigScreen(name, lang(name), getConfigHolder(type).getConfig(), parent);
    }

    private static JsonObject lang(String name) {
        try (InputStream in = AutoConfig.class.getResourceAsStream("/assets/" + name + "/lang/en_us.json")) {
            return in == null ? new JsonObject()
                    : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** One option of the screen: its label, value, bounds (or null) and tooltip lines. */
    public record Entry(String label, Object value, long[] bounds, List<String> tooltip) {}

    /** The screen built from the config's annotated fields, its text from the lang file. */
    public static final class ConfigScreen extends Screen {
        public final Screen parent;
        /** Category title to its entries, in field order. */
        public final Map<String, List<Entry>> categories = new LinkedHashMap<>();

        /**
         * This screen only records labels, values, bounds and tooltips; unlike Cloth Config's
         * screen, it has no widgets and writes nothing back to the config or its file.
         */
        ConfigScreen(String name, JsonObject lang, Object config, Screen parent) {
            super(text(lang, "text.autoconfig." + name + ".title"));
            this.parent = parent;
            for (Field field : config.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                final String option = "text.autoconfig." + name + ".option." + field.getName();
                final ConfigEntry.Category category = field.getAnnotation(ConfigEntry.Category.class);
                final ConfigEntry.BoundedDiscrete bounds = field.getAnnotation(ConfigEntry.BoundedDiscrete.class);
                final ConfigEntry.Gui.Tooltip tooltip = field.getAnnotation(ConfigEntry.Gui.Tooltip.class);
                final List<String> lines = new ArrayList<>();
                final int count = tooltip == null ? 0 : tooltip.count();
                for (int i = 0; i < count; i++) {
                    lines.add(text(lang, option + (count == 1 ? ".@Tooltip" : ".@Tooltip[" + i + "]")));
                }
                final Object value;
                try {
                    value = field.get(config);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                categories.computeIfAbsent(
                        text(lang, "text.autoconfig." + name + ".category."
                                + (category == null ? "default" : category.value())),
                        k -> new ArrayList<>())
                        .add(new Entry(text(lang, option), value,
                                bounds == null ? null : new long[]{bounds.min(), bounds.max()}, lines));
            }
        }

        /** A missing key shows as the key itself. */
        private static String text(JsonObject lang, String key) {
            return lang.has(key) ? lang.get(key).getAsString() : key;
        }
    }
}
