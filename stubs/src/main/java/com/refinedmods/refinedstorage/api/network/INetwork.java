// Stand-in for Refined Storage's INetwork (not the real mod code): a storage network around a controller.
package com.refinedmods.refinedstorage.api.network;

import com.refinedmods.refinedstorage.api.storage.cache.IStorageCache;
import com.refinedmods.refinedstorage.api.util.Action;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public interface INetwork {
    /** 有电、能工作 */
    boolean canRun();

    BlockPos getPosition();

    /** 从各存储取出至多 size 个；flags 1 还比较标签；PERFORM 才真的取 */
    ItemStack extractItem(ItemStack stack, int size, int flags, Action action);

    IStorageCache<ItemStack> getItemStorageCache();
}
