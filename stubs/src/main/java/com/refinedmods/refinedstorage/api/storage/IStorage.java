// Stand-in for Refined Storage's IStorage (not the real mod code): one storage of a network.
package com.refinedmods.refinedstorage.api.storage;

import java.util.Collection;

import com.refinedmods.refinedstorage.api.util.Action;

public interface IStorage<T> {
    /** 存放的物品堆（快照） */
    Collection<T> getStacks();

    /** 取出至多 size 个；flags 第 1 位（值 1）表示还要比较标签；SIMULATE 不取 */
    T extract(T stack, int size, int flags, Action action);
}
