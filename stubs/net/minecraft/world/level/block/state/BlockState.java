// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level.block.state;

/** A block's state, named by its block. */
public record BlockState(String name) {
    @Override
    public String toString() {
        return name;
    }
}
