// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player {
    private final Level level;
    private final boolean spectator;
    private Vec3 position;

    public Player(Level level, Vec3 position, boolean spectator) {
        this.level = level;
        this.position = position;
        this.spectator = spectator;
    }

    /** isSpectator */
    public boolean m_5833_() { return spectator; }
    /** position */
    public Vec3 m_20182_() { return position; }
    /** level */
    public Level m_9236_() { return level; }
    /** setPos */
    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }
}
