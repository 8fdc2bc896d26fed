// Stand-in for Minecraft's ServerPlayer (not the real game code): a player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) level; }
}
