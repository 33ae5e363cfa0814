/*
 * At the end of each player tick, when EarlyConfig enables it, this measures the player's distance
 * from the level's spawn block with PrecisionJitter.distance and looks up the banded step with
 * stepSize. It then rounds all three coordinates with quantize and writes them back through
 * m_6034_.
 */
package com.alritix.mod.world;

import com.alritix.mod.EarlyConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies {@link PrecisionJitter} to player positions at the end of each
 * player tick, skipping spectators.
 */
@Mod.EventBusSubscriber(modid = "alritix")
public final class PrecisionJitterHandler {

    private PrecisionJitterHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the rounding runs once per tick, after that tick's
        // movement.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!EarlyConfig.jitterEnabled()) {
            return;
        }
        Player player = event.player;
        // Null players, and players for whom m_5833_ returns true, keep their exact position.
        if (player == null || player.m_5833_()) {
            return;
        }
        Vec3 pos = player.m_20182_();
        BlockPos spawn = player.m_9236_().m_220360_();
        // This flag only affects the distance. X, Y and Z are all rounded once a step applies.
        boolean includeY = EarlyConfig.jitterIncludesVertical();

        double distance = PrecisionJitter.distance(
                pos.f_82479_, pos.f_82480_, pos.f_82481_, spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_(), includeY);
        double step = PrecisionJitter.stepSize(distance);
        // A step of 0 means the distance is below MIN_DISTANCE or is NaN, so the position stays as
        // it is.
        if (step <= 0.0D) {
            return;
        }

        double qx = PrecisionJitter.quantize(pos.f_82479_, step);
        double qy = PrecisionJitter.quantize(pos.f_82480_, step);
        double qz = PrecisionJitter.quantize(pos.f_82481_, step);
        // The position is written back only if a coordinate changed. For example, at distance
        // 150,000 the step is 1/64, so x = 150000.3 becomes round(9600019.2) / 64 = 150000.296875.
        if (qx != pos.f_82479_ || qy != pos.f_82480_ || qz != pos.f_82481_) {
            player.m_6034_(qx, qy, qz);
        }
    }
}
