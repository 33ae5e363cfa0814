// Stand-in for Forge (host mod loader, not served here): only what AlriTix and its example call.
package net.minecraftforge.eventbus.api;

public class Event {
}
