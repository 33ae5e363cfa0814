// Stand-in for Forge (host mod loader, not served here): only what AlriTix and its example call.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game bus: ticks and other in-game events. */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}
}
