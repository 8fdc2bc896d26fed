// Stand-in for Minecraft's BarrelBlockEntity (not the real game code): 27 slots of items.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BarrelBlockEntity extends BaseContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos) { super(pos, 27); }
}
