// Stand-in for Minecraft's player Inventory (not the real game code): 36 slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /**
     * Only the 36 main slots exist, so the container size is 36, where Minecraft's inventory also
     * counts armor and offhand for 41.
     */
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() { java.util.Arrays.fill(items, ItemStack.f_41583_); }

    /** getContainerSize */
    public int m_6643_() { return items.length; }

    /** getItem */
    public ItemStack m_8020_(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    /** add：先并入同样的物品堆，再放进空槽；放不下全部时返回 false，剩下的留在 stack 里 */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : items) {
            if (stack.m_41619_()) return true;
            if (!slot.m_41619_() && ItemStack.isSameItemSameTags(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.m_41764_(slot.getCount() + moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items[i] = stack.copyWithCount(moved);
                stack.shrink(moved);
            }
        }
        return stack.m_41619_();
    }

    /** 数一数背包里某种物品一共有几个 */
    public int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (ItemStack slot : items) if (slot.m_41720_() == item) n += slot.getCount();
        return n;
    }
}
