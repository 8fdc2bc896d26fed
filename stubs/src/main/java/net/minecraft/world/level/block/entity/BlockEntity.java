// Stand-in for Minecraft's BlockEntity (not the real game code): the data of a block at a position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class BlockEntity {
    private final BlockPos pos;
    protected Level level;

    public BlockEntity(BlockPos pos) { this.pos = pos; }

    public BlockPos getBlockPos() { return pos; }

    public void setLevel(Level level) { this.level = level; }

    /** isRemoved：这里没有方块被拆掉 */
    public boolean m_58901_() { return false; }

    /** Forge: ICapabilityProvider.getCapability（默认没有能力） */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return LazyOptional.empty(); }
}
