// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.resources;

/** A registry key, named by its location such as minecraft:worldgen/chunk_generator. */
public record ResourceKey<T>(String location) {
}
