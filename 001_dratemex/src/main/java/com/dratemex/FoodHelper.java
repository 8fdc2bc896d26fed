package com.dratemex;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class FoodHelper {
    /**
     * 吃下食物，然后把一个同样的物品放回背包；背包已满时掉落在玩家身边
     */
    public static void eatAndReturnRemainder(ServerPlayer player, ItemStack food) {
        // The food stack passed in is used as is; only the item is read from it afterwards.
        food.m_41720_().m_5922_(food, player.m_284548_(), player);
        // The returned stack is always one item, whatever the count of food was.
        if (!player.m_150109_().m_36054_(new ItemStack(food.m_41720_(), 1))) {
            player.m_36176_(new ItemStack(food.m_41720_(), 1), false);
        }
    }
}
