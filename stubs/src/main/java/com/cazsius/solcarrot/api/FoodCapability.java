// Stand-in for Spice of Life: Carrot Edition's FoodCapability (not the real mod code): a player's eaten-food record.
package com.cazsius.solcarrot.api;

import net.minecraft.world.item.Item;

public interface FoodCapability {
    boolean hasEaten(Item item);

    int getEatenFoodCount();
}
