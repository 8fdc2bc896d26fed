// Stand-in for Minecraft's KeyMapping (not the real game code): a named key, pressed and released by the host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int key;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public String getName() { return name; }

    public int getKey() { return key; }

    public void setDown(boolean down) { this.down = down; }

    /** isDown */
    public boolean m_90857_() { return down; }
}
