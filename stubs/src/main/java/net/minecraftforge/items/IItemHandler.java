// Stand-in for Forge's IItemHandler (not the real loader code): slots of items that can be taken out.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** 取出至多 amount 个；simulate 为 false 时真的从槽位里拿走 */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
