// Stand-in for Tom's Simple Storage's StoredItemStack (not the real mod code): an item kind (item + tag) and a quantity.
package com.tom.storagemod.util;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class StoredItemStack {
    private final ItemStack stack;
    private final long quantity;

    public StoredItemStack(ItemStack stack, long quantity) {
        this.stack = stack.m_41777_();
        this.quantity = quantity;
    }

    public ItemStack getStack() { return stack; }

    public long getQuantity() { return quantity; }

    /** 同一物品且标签相同（忽略数量） */
    @Override
    public boolean equals(Object o) {
        return o instanceof StoredItemStack s && ItemStack.isSameItemSameTags(s.stack, stack);
    }

    @Override
    public int hashCode() { return Objects.hash(stack.m_41720_(), stack.m_41783_()); }
}
