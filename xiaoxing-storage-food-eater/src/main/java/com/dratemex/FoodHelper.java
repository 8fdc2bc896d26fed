/*
 * Finishes eating one food stack for a player and decides what item, if any, goes back into their
 * inventory. The rules are tried in priority order: returnAllFoods, then the return whitelist,
 * then a container taken from the eating result, then the declared remaining item. The first rule
 * that applies ends the method, so the later rules are skipped.
 */
package com.dratemex;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class FoodHelper {

    /**
     * 吃下食物，然后归还容器（碗、瓶、桶……）；开启 returnAllFoods 或在返还白名单里时，
     * 把一个同样的物品放回背包。背包已满时掉落在玩家身边
     */
    public static void eatAndReturnRemainder(ServerPlayer player, ItemStack food) {
        Item foodItem = food.m_41720_();
        String foodName = ForgeRegistries.ITEMS.getKey(foodItem).toString();
        // 吃完后物品堆可能已空，空堆没有声明的剩余物，所以先读出来
        ItemStack declared = food.getCraftingRemainingItem();
        // Eating happens before any rule in every case. The rules only decide what is added
        // afterwards.
        ItemStack result = foodItem.m_5922_(food, player.m_284548_(), player);

        if (Config.RETURN_ALL_FOODS.get()) {
            DrateMex.LOGGER.info("[FoodHelper] {} → 原样返还", foodName);
            // A new single item is handed back rather than the eaten stack, so exactly one comes
            // back whatever the size of the input stack.
            if (!player.m_150109_().m_36054_(new ItemStack(foodItem, 1))) {
                player.m_36176_(new ItemStack(foodItem, 1), false);
            }
            return;
        }

        if (Config.isReturnWhitelisted(foodName)) {
            DrateMex.LOGGER.info("[FoodHelper] {} → 白名单返还", foodName);
            if (!player.m_150109_().m_36054_(new ItemStack(foodItem, 1))) {
                player.m_36176_(new ItemStack(foodItem, 1), false);
            }
            return;
        }

        // 规则1：result 非空且是容器 → 返还result
        if (!result.m_41619_()) {
            Item resultItem = result.m_41720_();
            // The check resultItem != foodItem stops the rest of the same food, such as the
            // remaining items of a larger stack, from being treated as a container.
            if (resultItem != foodItem && isContainerItem(resultItem)) {
                DrateMex.LOGGER.info("[FoodHelper] {} → 容器归还: {}",
                        foodName, ForgeRegistries.ITEMS.getKey(resultItem));
                if (!player.m_150109_().m_36054_(result)) {
                    player.m_36176_(result, false);
                }
                return;
            }
        }

        // 规则2：未按规则1返还 → 检查craftingRemainingItem
        if (!declared.m_41619_()) {
            Item declaredItem = declared.m_41720_();
            // Same guard as rule 1. This point is reached only when the result was empty, was the
            // same item, or did not pass isContainerItem.
            if (declaredItem != foodItem && isContainerItem(declaredItem)) {
                DrateMex.LOGGER.info("[FoodHelper] {} → 容器归还(declared): {}",
                        foodName, ForgeRegistries.ITEMS.getKey(declaredItem));
                if (!player.m_150109_().m_36054_(declared.m_41777_())) {
                    player.m_36176_(declared.m_41777_(), false);
                }
            }
        }
    }

    private static boolean isContainerItem(Item item) {
        if (item == Items.f_42399_ || item == Items.f_42590_ || item == Items.f_42446_) {return true;}
        // Falls back to substring tests on the full registry name, so examplemod:soup_bowl matches
        // bowl. The namespace is part of the tested string as well.
        String name = ForgeRegistries.ITEMS.getKey(item).toString();
        return name.contains("bowl") || name.contains("bottle") || name.contains("bucket") || name.contains("cup") ||
                name.contains("mug") || name.contains("jar") || name.contains("can") || name.contains("glass");
    }
}
