// Stand-in for Minecraft's ItemStack (not the real game code): an item, a count and an optional tag.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    public int getCount() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    public void shrink(int amount) { m_41764_(count - amount); }

    public int getMaxStackSize() { return m_41720_().getMaxStackSize(); }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** hasTag */
    public boolean m_41782_() { return !m_41619_() && tag != null; }

    /** getTag */
    public CompoundTag m_41783_() { return tag; }

    /**
     * An empty tag set here still makes hasTag true, whereas Minecraft's hasTag also requires the
     * tag to be non-empty.
     */
    public void setTag(CompoundTag tag) { this.tag = tag; }

    /**
     * Two empty stacks with different tags count as different here, whereas Minecraft treats any
     * two empty stacks as alike.
     */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    /** Forge: getCraftingRemainingItem，物品声明的合成剩余物 */
    public ItemStack getCraftingRemainingItem() {
        Item remainder = m_41720_().getCraftingRemainingItem();
        return remainder == null ? f_41583_ : new ItemStack(remainder);
    }

    /** Forge: ICapabilityProvider.getCapability */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return m_41619_() ? LazyOptional.empty() : item.getCapability(this, cap);
    }

    @Override
    public String toString() { return getCount() + " " + m_41720_(); }
}
