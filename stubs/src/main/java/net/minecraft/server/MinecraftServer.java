// Stand-in for Minecraft's MinecraftServer (not the real game code): holds the levels by dimension.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    /** getLevel：没有这个维度时为 null */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
}
