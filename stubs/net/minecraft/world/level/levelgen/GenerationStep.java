// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Carving {}
}
