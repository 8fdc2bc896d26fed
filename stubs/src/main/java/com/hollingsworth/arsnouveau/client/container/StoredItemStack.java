// Stand-in for Ars Nouveau's StoredItemStack (not the real mod code): an item with a long quantity.
package com.hollingsworth.arsnouveau.client.container;

import net.minecraft.world.item.ItemStack;

public class StoredItemStack {
    private final ItemStack stack;
    private final long quantity;

    public StoredItemStack(ItemStack stack) {
        this.stack = stack.m_41777_();
        this.quantity = stack.getCount();
    }

    public long getQuantity() { return quantity; }

    public ItemStack getActualStack() { return stack.copyWithCount((int) quantity); }
}
