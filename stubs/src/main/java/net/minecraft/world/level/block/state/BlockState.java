// Stand-in for Minecraft's BlockState (not the real game code): which block stands at a position.
package net.minecraft.world.level.block.state;

public class BlockState {
    public static final BlockState AIR = new BlockState("air");

    private final String block;

    public BlockState(String block) { this.block = block; }

    /** isAir */
    public boolean m_60795_() { return this == AIR; }

    @Override
    public String toString() { return block; }
}
