// Stand-in for Sophisticated Storage's StorageBlockEntity (not the real mod code): a container block (chest,
// barrel ...) whose slots are offered as Forge's ITEM_HANDLER.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

public class StorageBlockEntity extends BaseContainerBlockEntity {
    public StorageBlockEntity(BlockPos pos, int slots) { super(pos, slots); }
}
