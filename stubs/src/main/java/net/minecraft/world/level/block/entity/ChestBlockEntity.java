// Stand-in for Minecraft's ChestBlockEntity (not the real game code): 27 slots of items.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class ChestBlockEntity extends BaseContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos) { super(pos, 27); }
}
