// Stand-in for Minecraft's Item (not the real game code): a kind of item, maybe a food.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final FoodProperties food;
    private final Item craftRemainder;

    public Item() { this(null, null); }

    public Item(FoodProperties food) { this(food, null); }

    public Item(FoodProperties food, Item craftRemainder) {
        this.food = food;
        this.craftRemainder = craftRemainder;
    }

    /**
     * Every item here stacks to 64, unlike Minecraft, where the item's properties set the limit.
     */
    public int getMaxStackSize() { return 64; }

    /** isEdible */
    public boolean m_41472_() { return food != null; }

    /** getFoodProperties */
    public FoodProperties m_41473_() { return food; }

    public Item getCraftingRemainingItem() { return craftRemainder; }

    /** finishUsingItem：吃掉一个，返回剩下的物品堆 */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (m_41472_()) stack.shrink(1);
        return stack;
    }

    /** getDescription */
    public Component m_41466_() {
        // Gives the translation key as literal text, where Minecraft returns a translatable
        // component of that key.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return Component.m_237113_(key == null ? "item.unregistered" : "item." + key.getNamespace() + "." + key.getPath());
    }

    /** Forge: 物品堆提供的能力（默认没有） */
    public <T> LazyOptional<T> getCapability(ItemStack stack, Capability<T> cap) {
        return LazyOptional.empty();
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? super.toString() : key.toString();
    }
}
