// Stand-in for Refined Storage's IStorageCache (not the real mod code): what a network stores and can craft.
package com.refinedmods.refinedstorage.api.storage.cache;

import java.util.Collection;

import com.refinedmods.refinedstorage.api.storage.IStorage;
import com.refinedmods.refinedstorage.api.util.IStackList;

public interface IStorageCache<T> {
    /** 所有存储里的物品，同物品同标签合并 */
    IStackList<T> getList();

    /** 能合成的物品（有样板，不一定有存货） */
    IStackList<T> getCraftablesList();

    Collection<IStorage<T>> getStorages();
}
