// Stand-in for Refined Storage's Network (not the real mod code): a network with storages and craftable patterns.
package com.refinedmods.refinedstorage.apiimpl.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.refinedmods.refinedstorage.api.network.INetwork;
import com.refinedmods.refinedstorage.api.storage.IStorage;
import com.refinedmods.refinedstorage.api.storage.cache.IStorageCache;
import com.refinedmods.refinedstorage.api.util.Action;
import com.refinedmods.refinedstorage.api.util.IStackList;
import com.refinedmods.refinedstorage.api.util.StackListEntry;
import com.refinedmods.refinedstorage.apiimpl.API;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/** 这个替身里网络自己就是它的存储缓存 */
public class Network implements INetwork, IStorageCache<ItemStack> {
    private final BlockPos pos;
    private final List<IStorage<ItemStack>> storages = new ArrayList<>();
    private final List<ItemStack> craftables = new ArrayList<>();

    /** 建在 level 的 pos 处，并登记到该 level 的网络管理器 */
    public Network(ServerLevel level, BlockPos pos) {
        this.pos = pos;
        API.instance().getNetworkManager(level).add(this);
    }

    public void addStorage(IStorage<ItemStack> storage) { storages.add(storage); }

    /** 加一个能合成的物品（只有样板，没有存货） */
    public void addCraftable(ItemStack stack) { craftables.add(stack.m_41777_()); }

    /**
     * Fixed to true in this stub, so a network here never counts as unable to run; in Refined
     * Storage, canRun depends on the controller having energy.
     */
    @Override
    public boolean canRun() { return true; }

    @Override
    public BlockPos getPosition() { return pos; }

    @Override
    public ItemStack extractItem(ItemStack stack, int size, int flags, Action action) {
        ItemStack result = ItemStack.f_41583_;
        for (IStorage<ItemStack> storage : storages) {
            int left = size - result.getCount();
            if (left <= 0) break;
            ItemStack got = storage.extract(stack, left, flags, action);
            if (got.m_41619_()) continue;
            if (result.m_41619_()) result = got;
            else result.m_41764_(result.getCount() + got.getCount());
        }
        return result;
    }

    @Override
    public IStorageCache<ItemStack> getItemStorageCache() { return this; }

    @Override
    public IStackList<ItemStack> getList() {
        List<StackListEntry<ItemStack>> list = new ArrayList<>();
        for (IStorage<ItemStack> storage : storages) {
            for (ItemStack stack : storage.getStacks()) {
                StackListEntry<ItemStack> same = list.stream()
                        .filter(e -> ItemStack.isSameItemSameTags(e.getStack(), stack)).findFirst().orElse(null);
                if (same != null) same.getStack().m_41764_(same.getStack().getCount() + stack.getCount());
                else list.add(new StackListEntry<>(stack.m_41777_()));
            }
        }
        return () -> list;
    }

    @Override
    public IStackList<ItemStack> getCraftablesList() {
        List<StackListEntry<ItemStack>> list = new ArrayList<>();
        for (ItemStack stack : craftables) list.add(new StackListEntry<>(stack.m_41777_()));
        return () -> list;
    }

    @Override
    public Collection<IStorage<ItemStack>> getStorages() { return storages; }
}
