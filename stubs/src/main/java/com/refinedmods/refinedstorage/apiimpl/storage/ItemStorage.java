// Stand-in for a Refined Storage item storage (not the real mod code): a list of stored item stacks.
package com.refinedmods.refinedstorage.apiimpl.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.refinedmods.refinedstorage.api.storage.IStorage;
import com.refinedmods.refinedstorage.api.util.Action;
import net.minecraft.world.item.ItemStack;

public class ItemStorage implements IStorage<ItemStack> {
    private final List<ItemStack> stacks = new ArrayList<>();

    /** 放入物品；同物品同标签的并在一起 */
    public void add(ItemStack stack) {
        for (ItemStack s : stacks) {
            if (ItemStack.isSameItemSameTags(s, stack)) { s.m_41764_(s.getCount() + stack.getCount()); return; }
        }
        stacks.add(stack.m_41777_());
    }

    @Override
    public Collection<ItemStack> getStacks() { return new ArrayList<>(stacks); }

    /** 从第一个匹配的物品堆取；flags 1 还要标签相同 */
    @Override
    public ItemStack extract(ItemStack want, int size, int flags, Action action) {
        for (ItemStack s : stacks) {
            if (s.m_41720_() != want.m_41720_()) continue;
            if ((flags & 1) != 0 && !ItemStack.isSameItemSameTags(s, want)) continue;
            ItemStack out = s.copyWithCount(Math.min(size, s.getCount()));
            if (action == Action.PERFORM) {
                s.shrink(out.getCount());
                if (s.m_41619_()) stacks.remove(s);
            }
            return out;
        }
        return ItemStack.f_41583_;
    }
}
