// Stand-in for Forge's ItemStackHandler (not the real loader code): an IItemHandler backed by a list.
package net.minecraftforge.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    private final List<ItemStack> stacks;

    public ItemStackHandler(int size) { stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_)); }

    public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }

    @Override
    public int getSlots() { return stacks.size(); }

    @Override
    public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks.get(slot);
        if (amount <= 0 || existing.m_41619_()) return ItemStack.f_41583_;
        // Forge also caps this at the stack's maximum size; this stub caps only at the count in
        // the slot.
        int taken = Math.min(amount, existing.getCount());
        if (!simulate) {
            stacks.set(slot, taken == existing.getCount() ? ItemStack.f_41583_ : existing.copyWithCount(existing.getCount() - taken));
        }
        return existing.copyWithCount(taken);
    }
}
