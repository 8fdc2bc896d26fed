// Stand-in for Minecraft's BaseContainerBlockEntity (not the real game code): a block that holds items,
// offered to other mods as Forge's ITEM_HANDLER capability.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public abstract class BaseContainerBlockEntity extends BlockEntity {
    private final ItemStackHandler items;

    protected BaseContainerBlockEntity(BlockPos pos, int slots) {
        super(pos);
        this.items = new ItemStackHandler(slots);
    }

    public void setItem(int slot, ItemStack stack) { items.setStackInSlot(slot, stack); }

    public ItemStack getItem(int slot) { return items.getStackInSlot(slot); }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> items).cast() : LazyOptional.empty();
    }
}
