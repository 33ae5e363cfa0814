// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level.block;

public final class Blocks {
    /**
     * Each block here carries only its id and one default state, whereas Minecraft's blocks also
     * hold properties, state definitions and behaviour.
     */
    public static final Block f_50016_ = new Block("minecraft:air");
    public static final Block f_50069_ = new Block("minecraft:stone");
    public static final Block f_152550_ = new Block("minecraft:deepslate");
    public static final Block f_50493_ = new Block("minecraft:dirt");
    public static final Block f_50440_ = new Block("minecraft:grass_block");
    public static final Block f_49990_ = new Block("minecraft:water");
    public static final Block f_50752_ = new Block("minecraft:bedrock");
    public static final Block f_49992_ = new Block("minecraft:sand");
    public static final Block f_50062_ = new Block("minecraft:sandstone");
    public static final Block f_50127_ = new Block("minecraft:snow_block");
    public static final Block f_50126_ = new Block("minecraft:ice");
    public static final Block f_50354_ = new Block("minecraft:packed_ice");
    public static final Block f_50137_ = new Block("minecraft:basalt");
    public static final Block f_50730_ = new Block("minecraft:blackstone");
    public static final Block f_50195_ = new Block("minecraft:mycelium");
    public static final Block f_152497_ = new Block("minecraft:calcite");
    public static final Block f_152490_ = new Block("minecraft:amethyst_block");
    public static final Block f_49991_ = new Block("minecraft:lava");

    private Blocks() {}
}
