/*
 * Sets the mod up when the loader constructs it. The chunk generator type register is attached to
 * the mod event bus. On the client only, the AutoConfig class is registered with a Gson
 * serializer, along with a config screen factory that builds AutoConfig's screen. The closing log
 * call reads EarlyConfig, which forces its one-time file load if nothing did so earlier. Other
 * code reads the options through clientConfig.
 */
package com.alritix.mod;

import com.alritix.mod.worldgen.ModChunkGenerators;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point.
 */
@Mod(AlriTixMod.MOD_ID)
public class AlriTixMod {

    public static final String MOD_ID = "alritix";
    public static final Logger LOGGER = LoggerFactory.getLogger(AlriTixMod.class);

    public AlriTixMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModChunkGenerators.CHUNK_GENERATOR_TYPES.register(modBus);
        // Wrapping the method reference in a supplier keeps registerClothConfig, and the client
        // screen classes it names, from running on a dedicated server.
        net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                net.minecraftforge.api.distmarker.Dist.CLIENT,
                () -> AlriTixMod::registerClothConfig);
        LOGGER.info("AlriTix loaded. Early bitsForY={} (restart required to change).",
                EarlyConfig.bitsForY());
    }

    private static void registerClothConfig() {
        me.shedaniel.autoconfig.AutoConfig.register(
                AlriTixClothConfig.class,
                me.shedaniel.autoconfig.serializer.GsonConfigSerializer::new);

        net.minecraftforge.fml.ModLoadingContext.get()
                .registerExtensionPoint(
                        net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory.class,
                        () -> new net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory(
                                (mc, parent) -> me.shedaniel.autoconfig.AutoConfig.getConfigScreen(
                                        AlriTixClothConfig.class, parent).get()));
    }

    /** Client config, falls back to defaults if AutoConfig is not yet active. */
    public static AlriTixClothConfig clientConfig() {
        // Any Throwable from the lookup, such as when the class was never registered because this
        // is not a client, yields a fresh instance that holds the field defaults.
        try {
            return me.shedaniel.autoconfig.AutoConfig
                    .getConfigHolder(AlriTixClothConfig.class).getConfig();
        } catch (Throwable t) {
            return new AlriTixClothConfig();
        }
    }
}
