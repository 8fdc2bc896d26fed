// Stand-in for Spice of Life: Carrot Edition's FoodList (not the real mod code): distinct foods a player has eaten.
package com.cazsius.solcarrot.tracking;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.cazsius.solcarrot.api.FoodCapability;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class FoodList implements FoodCapability {
    private static final Map<Player, FoodList> LISTS = new WeakHashMap<>();
    private final Set<Item> eaten = new LinkedHashSet<>();

    /** 每个玩家一份记录，第一次用时建立 */
    public static FoodList get(Player player) { return LISTS.computeIfAbsent(player, p -> new FoodList()); }

    public void addFood(Item item) { eaten.add(item); }

    @Override
    public boolean hasEaten(Item item) { return eaten.contains(item); }

    @Override
    public int getEatenFoodCount() { return eaten.size(); }
}
