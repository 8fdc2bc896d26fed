// Stand-in for Minecraft's ShulkerBoxBlockEntity (not the real game code): 27 slots of items.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos) { super(pos, 27); }
}
