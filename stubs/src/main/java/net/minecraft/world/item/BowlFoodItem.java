// Stand-in for Minecraft's BowlFoodItem (not the real game code): a food eaten out of a bowl.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;

public class BowlFoodItem extends Item {
    public BowlFoodItem(FoodProperties food) { super(food); }

    /** 吃完最后一个时交回一个碗 */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack rest = super.m_5922_(stack, level, entity);
        return rest.m_41619_() ? new ItemStack(Items.f_42399_) : rest;
    }
}
