// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.client.gui.screens;

public class Screen {
    public final String title;

    public Screen(String title) {
        this.title = title;
    }
}
