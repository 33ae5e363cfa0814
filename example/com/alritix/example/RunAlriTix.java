/*
 * Runs the mod end to end in one JVM and prints a trace line tagged with its stage number, [1] to
 * [7], so tests can match the output. One option map feeds every stage, and each stage uses state
 * left by the one before it. The registry filled in stage 2 supplies the codec that decodes the
 * generator in stage 3. That generator fills and answers queries on the chunk in stage 4. The
 * player ticked in stage 5 sets where stage 7 tracks cubes, using the client config printed in
 * stage 6.
 */
package com.alritix.example;

import com.alritix.mod.AlriTixClothConfig;
import com.alritix.mod.AlriTixMod;
import com.alritix.mod.storage.CubeTracker;
import com.alritix.mod.storage.SparseCubeStorage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import me.shedaniel.autoconfig.AutoConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Plays the host's part, as Forge and Minecraft would: loads the mod, fills the registry,
 * loads the mod's dimension and generates a chunk in it, ticks a player, opens the config
 * screen, and keeps cube bookkeeping for the player.
 *
 * <pre>
 * options (all optional):
 *   --server              run as a dedicated server (default: client)
 *   --dimension PATH      dimension JSON (default: the mod's data/alritix/dimension/deep.json)
 *   --chunk X,Z           chunk to generate (default 0,0)
 *   --y MIN,HEIGHT        window of Y to generate (default: the dimension_type's min_y and height)
 *   --pos X,Y,Z           where to ask getBaseHeight, getBaseColumn and the F3 lines (default 0,1000,0)
 *   --spawn X,Y,Z         the level's spawn point (default 0,64,0)
 *   --player X,Y,Z        the player's position (default 250000.3,1000.1,-7.7)
 *   --spectator           the player is a spectator
 * </pre>
 */
public final class RunAlriTix {

    private RunAlriTix() {}

    public static void main(String[] args) throws Exception {
        // Option names map to their values. The two bare flags --server and --spectator map to an
        // empty string and use up no argument, so "--server --chunk 3,4" gives {--server=,
        // --chunk=3,4}. Later code tests those two by presence only.
        final Map<String, String> options = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            final boolean flag = args[i].equals("--server") || args[i].equals("--spectator");
            options.put(args[i], flag ? "" : args[++i]);
        }

        // 1) Load the mod as FML does: the dist first, then the @Mod class, then its subscribers.
        FMLEnvironment.dist = options.containsKey("--server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        System.out.println("[1] dist " + FMLEnvironment.dist);
        // Scanned once and reused by both loops below.
        final List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            final Mod mod = type.getAnnotation(Mod.class);
            // Only classes whose @Mod value is this mod's id are built, through their no-argument
            // constructor.
            if (mod != null && mod.value().equals(AlriTixMod.MOD_ID)) {
                type.getDeclaredConstructor().newInstance();
                System.out.println("[1] constructed @Mod " + type.getName());
            }
        }
        // A second pass over the same list, so every matching @Mod constructor has run before any
        // subscriber class is registered. The class object is registered, not an instance, so its
        // static handlers go on the bus.
        for (Class<?> type : classes) {
            final Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(AlriTixMod.MOD_ID)) {
                MinecraftForge.EVENT_BUS.register(type);
                System.out.println("[1] subscribed " + type.getName());
            }
        }

        // 2) Fill the chunk-generator registry from the mod bus.
        final RegisterEvent registry = new RegisterEvent(Registries.f_256783_);
        // Posting on the mod bus lets the mod's listeners add to this event. Afterwards entries()
        // holds what they registered, keyed by id, such as alritix:deep_chunk_generator.
        FMLJavaModLoadingContext.get().getModEventBus().post(registry);
        registry.entries().keySet().forEach(id -> System.out.println("[2] registered chunk generator " + id));

        // 3) Load the dimension: its generator through the registered codec, its height from its type.
        final JsonObject dimension = options.containsKey("--dimension")
                ? JsonParser.parseString(Files.readString(Path.of(options.get("--dimension")))).getAsJsonObject()
                : resource("data/alritix/dimension/deep.json");
        final JsonObject generatorJson = dimension.getAsJsonObject("generator");
        final String generatorType = generatorJson.get("type").getAsString();
        // Whatever object was registered under the generator's type id is used as a ChunkGenerator
        // codec, unchecked.
        @SuppressWarnings("unchecked")
        final Codec<ChunkGenerator> codec = (Codec<ChunkGenerator>) registry.entries().get(generatorType);
        // An unregistered type ends the run with exit status 1, which RunAlriTixTest's run treats
        // as a failure.
        if (codec == null) {
            System.out.println("[3] no chunk generator registered as " + generatorType);
            System.exit(1);
        }
        // The whole generator object, its type key included, is handed to decode.
        final ChunkGenerator generator = codec.decode(generatorJson);
        // A namespaced id such as alritix:deep splits into namespace and path, giving the resource
        // data/alritix/dimension_type/deep.json.
        final String[] typeId = dimension.get("type").getAsString().split(":");
        final JsonObject dimensionType = resource("data/" + typeId[0] + "/dimension_type/" + typeId[1] + ".json");
        // window holds a minimum Y and a height, not a top Y. So --y 0,16 covers Y 0 to 15, as the
        // line printed below shows.
        final int[] window = options.containsKey("--y") ? ints(options.get("--y"))
                : new int[]{dimensionType.get("min_y").getAsInt(), dimensionType.get("height").getAsInt()};
        System.out.println("[3] dimension type " + dimension.get("type").getAsString()
                + " min_y " + dimensionType.get("min_y") + " height " + dimensionType.get("height")
                + ", generator " + generatorType);

        // 4) Generate one chunk as the server does: biomes, then the noise fill.
        final int[] chunkXZ = ints(options.getOrDefault("--chunk", "0,0"));
        // The chunk spans exactly the chosen window, so a small --y keeps generation and the
        // per-block counts below cheap.
        final ChunkAccess chunk = new ChunkAccess(new ChunkPos(chunkXZ[0], chunkXZ[1]), window[0], window[1]);
        final RandomState randomState = new RandomState();
        // Runs each task on the calling thread, so no thread pool is started and each future is
        // already complete when join is called.
        final Executor direct = Runnable::run;
        // join rethrows any failure from the generator as a CompletionException, which ends the
        // run.
        generator.m_213908_(direct, randomState, null, null, chunk).join();
        generator.m_213974_(direct, null, randomState, null, chunk).join();
        System.out.println("[4] chunk " + chunkXZ[0] + "," + chunkXZ[1] + " Y " + window[0] + ".."
                + (window[0] + window[1] - 1) + ", biome " + chunk.biome());
        // A TreeMap orders the counts by block name, so the lines print in the same order on every
        // run.
        final Map<String, Long> counts = new TreeMap<>();
        // Y runs from m_141937_ up to, but not including, m_151558_, across all 16×16 columns.
        for (int y = chunk.m_141937_(); y < chunk.m_151558_(); y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    counts.merge(chunk.getBlockState(x, y, z).toString(), 1L, Long::sum);
                }
            }
        }
        counts.forEach((block, count) -> System.out.println("[4] count " + block + " " + count));
        // Lowest Y of the current run of equal blocks in column 0,0.
        int runStart = chunk.m_141937_();
        // y goes one past the last block so the final run is printed too. The y == m_151558_ test
        // comes first, and the short-circuit skips reading a block at that Y. Example in a 0,16
        // window with bedrock at 0..4 and stone at 5..15: y=5 prints run 0..4 bedrock, then y=16
        // prints run 5..15 stone.
        for (int y = chunk.m_141937_() + 1; y <= chunk.m_151558_(); y++) {
            final BlockState below = chunk.getBlockState(0, y - 1, 0);
            if (y == chunk.m_151558_() || !chunk.getBlockState(0, y, 0).equals(below)) {
                System.out.println("[4] column 0,0 run " + runStart + ".." + (y - 1) + " " + below);
                runStart = y;
            }
        }
        // Only the first and third values feed the height and column queries; all three build the
        // BlockPos for the debug lines.
        final int[] pos = ints(options.getOrDefault("--pos", "0,1000,0"));
        System.out.println("[4] getBaseHeight " + pos[0] + "," + pos[2] + " = "
                + generator.m_214096_(pos[0], pos[2], Heightmap.Types.WORLD_SURFACE_WG, chunk, randomState));
        // The column is read at each Y of the chunk's range and tallied by block name, like the
        // chunk counts above.
        final NoiseColumn baseColumn = generator.m_214184_(pos[0], pos[2], chunk, randomState);
        final Map<String, Long> columnCounts = new TreeMap<>();
        for (int y = chunk.m_141937_(); y < chunk.m_151558_(); y++) {
            columnCounts.merge(baseColumn.getBlock(y).toString(), 1L, Long::sum);
        }
        System.out.println("[4] getBaseColumn " + pos[0] + "," + pos[2] + " = " + columnCounts);
        System.out.println("[4] getSeaLevel " + generator.m_6337_() + ", getMinY " + generator.m_142062_()
                + ", getGenDepth " + generator.m_6331_());
        final List<String> debug = new ArrayList<>();
        // The generator appends its lines to debug, and each is printed with the F3 prefix that
        // RunAlriTixTest searches for.
        generator.m_213600_(debug, randomState, new BlockPos(pos[0], pos[1], pos[2]));
        debug.forEach(line -> System.out.println("[4] F3 " + line));
        // The type id goes in before the encoded fields, and JsonObject keeps insertion order. So
        // the printed JSON always starts with type, which the test's exact string match relies on.
        final JsonObject saved = new JsonObject();
        saved.addProperty("type", generatorType);
        codec.encode(generator).getAsJsonObject().entrySet().forEach(e -> saved.add(e.getKey(), e.getValue()));
        System.out.println("[4] saved generator " + saved);

        // 5) Tick a player: START, then END.
        final double[] at = doubles(options.getOrDefault("--player", "250000.3,1000.1,-7.7"));
        final int[] spawn = ints(options.getOrDefault("--spawn", "0,64,0"));
        final Level level = new Level(new BlockPos(spawn[0], spawn[1], spawn[2]));
        final Player player = new Player(level, new Vec3(at[0], at[1], at[2]), options.containsKey("--spectator"));
        System.out.println("[5] player before " + player.m_20182_());
        // The position is printed after each phase so tests can tell which phase changed it.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        System.out.println("[5] player after START " + player.m_20182_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        System.out.println("[5] player after END " + player.m_20182_());

        // 6) The mod list's Config button, then the client config the mod reads.
        final var factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
        // The extension point comes back as an Optional. RunAlriTixTest expects it to be empty on
        // a --server run.
        if (factory.isEmpty()) {
            System.out.println("[6] no config screen registered");
        } else {
            final Screen parent = new Screen("Mods");
            // The screen is cast to AutoConfig.ConfigScreen to read its title, parent and
            // categories. The parent passed in here is the one it reports returning to.
            final var screen = (AutoConfig.ConfigScreen) factory.get().screenFunction().apply(new Minecraft(), parent);
            System.out.println("[6] screen " + screen.title + ", back to " + screen.parent.title);
            // Each entry prints as "category | label = value". A [min..max] part is added only
            // when bounds is not null, and the tooltip lines are joined by " / ".
            screen.categories.forEach((category, entries) -> entries.forEach(entry -> System.out.println(
                    "[6] " + category + " | " + entry.label() + " = " + entry.value()
                            + (entry.bounds() == null ? "" : " [" + entry.bounds()[0] + ".." + entry.bounds()[1] + "]")
                            + " | " + String.join(" / ", entry.tooltip()))));
        }
        // Gson writes out the config's fields, so this line shows the values that step 7 uses.
        final AlriTixClothConfig config = AlriTixMod.clientConfig();
        System.out.println("[6] clientConfig " + new Gson().toJson(config));

        // 7) Cube bookkeeping for the player, with the client config's radii and generation rate.
        final CubeTracker tracker = new CubeTracker(config.cubeLoadRadius,
                config.cubeLoadRadius + config.cubeUnloadMargin);
        // Maps each stored cube's coordinates to the priority it had when stored.
        final SparseCubeStorage<Integer> cubes = new SparseCubeStorage<>();
        final Vec3 now = player.m_20182_();
        // Math.floor before the cast keeps negative positions in the right cube: -7.7 / 16 = -0.48
        // floors to -1, where a plain cast would give 0. The default player 250000.3, 1000.1, -7.7
        // lands in cube 15625, 62, -1.
        final int cubeX = (int) Math.floor(now.f_82479_ / 16), cubeY = (int) Math.floor(now.f_82480_ / 16);
        final int cubeZ = (int) Math.floor(now.f_82481_ / 16);
        // The tracker's unload radius is the load radius plus the margin. With 12 and 2, the
        // second step puts the player 14 cubes further along X, right at the unload radius.
        for (int step = 0; step < 2; step++) {
            // The second tick moves the player one unload radius away along X.
            tracker.updatePlayer(1, cubeX + step * (config.cubeLoadRadius + config.cubeUnloadMargin), cubeY, cubeZ);
            // Turns the player positions given so far into the pending loads and unloads that the
            // two poll calls hand out.
            tracker.recompute();
            final List<long[]> loads = tracker.pollLoads();
            // Sorted by ascending priority value, so those cubes are kept first when the per-tick
            // limit cuts the list.
            loads.sort((a, b) -> Integer.compare(tracker.priority((int) a[0], (int) a[1], (int) a[2]),
                    tracker.priority((int) b[0], (int) b[1], (int) b[2])));
            // Math.min guards against a list shorter than the limit. Only this many loads are
            // stored, but the printout's "to load" still counts every polled load.
            for (long[] c : loads.subList(0, Math.min(loads.size(), config.cubesGeneratedPerTick))) {
                cubes.put((int) c[0], (int) c[1], (int) c[2], tracker.priority((int) c[0], (int) c[1], (int) c[2]));
            }
            final List<long[]> unloads = tracker.pollUnloads();
            // Every polled unload is removed, whether or not it was stored.
            unloads.forEach(c -> cubes.remove((int) c[0], (int) c[1], (int) c[2]));
            System.out.println("[7] tick " + step + ": " + loads.size() + " to load, " + unloads.size()
                    + " to unload, " + tracker.loadedCount() + " tracked; stored " + cubes.cubeCount()
                    + " cubes in " + cubes.columnCount() + " columns");
        }
    }

    /** The mod's classes, found in its jar or class folder as Forge scans them. */
    private static List<Class<?>> modClasses() throws Exception {
        // AlriTixMod's code source is either a jar file or a class directory, and the scan handles
        // both.
        Path root = Path.of(AlriTixMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        if (Files.isRegularFile(root)) {
            // A jar is opened as a zip file system so Files.walk can list its entries like a
            // folder.
            root = FileSystems.newFileSystem(root).getPath("/");
        }
        final Path base = root;
        final List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(base.resolve("com/alritix/mod"))) {
            // Walked through the iterator rather than forEach, so the checked exception from
            // Class.forName can leave the method.
            for (Path file : (Iterable<Path>) files::iterator) {
                final String name = base.relativize(file).toString();
                if (name.endsWith(".class")) {
                    // With initialization off, scanning runs no static initializers. A path such
                    // as com/alritix/mod/AlriTixMod.class becomes com.alritix.mod.AlriTixMod, and
                    // nested classes keep their $ form, which forName accepts.
                    classes.add(Class.forName(name.replace(".class", "").replace('/', '.'), false,
                            RunAlriTix.class.getClassLoader()));
                }
            }
        }
        return classes;
    }

    private static JsonObject resource(String name) throws Exception {
        // The leading slash resolves the name from the class path root rather than from this
        // class's package.
        try (InputStream in = RunAlriTix.class.getResourceAsStream("/" + name)) {
            // A missing resource fails with its name instead of a later null-stream error.
            if (in == null) throw new IllegalArgumentException("No resource " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static int[] ints(String csv) {
        // Each piece is trimmed, so "3, 4" gives {3, 4}; a non-number throws
        // NumberFormatException.
        return Stream.of(csv.split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
    }

    private static double[] doubles(String csv) {
        // Same splitting and trimming as ints, parsed as doubles.
        return Stream.of(csv.split(",")).mapToDouble(s -> Double.parseDouble(s.trim())).toArray();
    }
}
