// Stand-in for Minecraft's HopperBlockEntity (not the real game code): 5 slots of items.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class HopperBlockEntity extends BaseContainerBlockEntity {
    public HopperBlockEntity(BlockPos pos) { super(pos, 5); }
}
