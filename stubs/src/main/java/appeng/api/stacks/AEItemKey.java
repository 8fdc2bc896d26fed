// Stand-in for Applied Energistics 2's AEItemKey (not the real mod code): an item plus its tag, as a storage key.
package appeng.api.stacks;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AEItemKey extends AEKey {
    private final Item item;
    private final CompoundTag tag;

    private AEItemKey(Item item, CompoundTag tag) {
        this.item = item;
        this.tag = tag;
    }

    /** 不带标签的物品键 */
    public static AEItemKey of(Item item) { return new AEItemKey(item, null); }

    /** 带上物品堆的标签（放入 NBT 变体用） */
    public static AEItemKey of(ItemStack stack) {
        return new AEItemKey(stack.m_41720_(), stack.m_41783_() == null ? null : stack.m_41783_().copy());
    }

    public Item getItem() { return item; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey k && k.item == item && Objects.equals(k.tag, tag);
    }

    @Override
    public int hashCode() { return Objects.hash(item, tag); }

    @Override
    public String toString() { return item + (tag == null ? "" : tag.toString()); }
}
