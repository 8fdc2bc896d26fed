// Stand-in for the Curios API's curios inventory (not the real mod code): the curios an entity wears.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class CuriosInventory {
    private final ItemStackHandler equipped = new ItemStackHandler(8);

    /** 戴到第一个空槽；满了返回 false */
    public boolean equip(ItemStack stack) {
        for (int i = 0; i < equipped.getSlots(); i++) {
            if (equipped.getStackInSlot(i).m_41619_()) {
                equipped.setStackInSlot(i, stack);
                return true;
            }
        }
        return false;
    }

    public IItemHandler getEquippedCurios() { return equipped; }
}
