// Stand-in for Beyond Dimensions' ItemStackKey (not the real mod code): an item kind (item + tag) as a storage key.
package com.wintercogs.beyonddimensions.api.storage.key.impl;

import java.util.Objects;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemStackKey {
    private final ItemStack stack;

    public ItemStackKey(ItemStack stack) { this.stack = stack.copyWithCount(1); }

    public Item getSource() { return stack.m_41720_(); }

    public ItemStack copyStackWithCount(int count) { return stack.copyWithCount(count); }

    /** 同一物品且标签相同 */
    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStackKey k && ItemStack.isSameItemSameTags(k.stack, stack);
    }

    @Override
    public int hashCode() { return Objects.hash(stack.m_41720_(), stack.m_41783_()); }
}
