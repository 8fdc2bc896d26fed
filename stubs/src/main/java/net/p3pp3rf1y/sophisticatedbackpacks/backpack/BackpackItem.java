// Stand-in for Sophisticated Backpacks' BackpackItem (not the real mod code): each backpack stack (by identity)
// keeps its own slots, offered through CapabilityBackpackWrapper.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

public class BackpackItem extends Item {
    private final int slots;
    private final Map<ItemStack, ItemStackHandler> contents = new WeakHashMap<>();

    public BackpackItem(int slots) { this.slots = slots; }

    /** 该背包物品堆里的物品（第一次用时建空的）；宿主用 setStackInSlot 放入物品 */
    public ItemStackHandler inventoryOf(ItemStack stack) {
        // Contents live only in this map, keyed by the stack; the real mod saves them with the
        // world under an ID in the stack.
        return contents.computeIfAbsent(stack, s -> new ItemStackHandler(slots));
    }

    @Override
    public <T> LazyOptional<T> getCapability(ItemStack stack, Capability<T> cap) {
        if (cap != CapabilityBackpackWrapper.getCapabilityInstance()) return LazyOptional.empty();
        IBackpackWrapper wrapper = () -> inventoryOf(stack);
        return LazyOptional.of(() -> wrapper).cast();
    }
}
