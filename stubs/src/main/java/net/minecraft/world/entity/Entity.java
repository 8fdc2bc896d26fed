// Stand-in for Minecraft's Entity (not the real game code): a named thing at a position in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class Entity {
    protected Level level;
    private final String name;
    private double x, y, z;
    private final RandomSource random = new RandomSource(0L);

    public Entity(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX / getY / getZ */
    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getName */
    public Component m_7755_() { return Component.m_237113_(name); }

    /** level */
    public Level m_9236_() { return level; }

    /** getServer */
    public MinecraftServer m_20194_() { return level.getServer(); }

    /** getRandom */
    public RandomSource m_217043_() { return random; }
}
