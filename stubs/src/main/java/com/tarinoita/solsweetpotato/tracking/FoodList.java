// Stand-in for Spice of Life: Apple Pie Edition's FoodList (not the real mod code): distinct foods a player has eaten.
package com.tarinoita.solsweetpotato.tracking;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class FoodList {
    private static final Map<Player, FoodList> LISTS = new WeakHashMap<>();
    private final Set<Item> eaten = new LinkedHashSet<>();

    public static FoodList get(Player player) { return LISTS.computeIfAbsent(player, p -> new FoodList()); }

    public boolean hasEaten(Item item) { return eaten.contains(item); }

    public void addFood(Item item) { eaten.add(item); }

    /** 多样性 = 吃过的每种食物的饥饿值之和 / 2（非食物算 0） */
    public double foodDiversity() {
        double sum = 0;
        for (Item item : eaten) {
            if (item.m_41473_() != null) sum += item.m_41473_().m_38744_();
        }
        return sum / 2.0;
    }

    public int getFoodsEaten() { return eaten.size(); }
}
