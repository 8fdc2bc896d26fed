// Stand-in for Minecraft's client (not the real game code). Client and integrated server run in one
// process here, so the client's player is the server player itself.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player：不在世界里时为 null */
    public Player f_91074_;
    /** level：不在世界里时为 null */
    public Level f_91073_;

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }
}
