// Stand-in for Spice of Life: Carrot Edition's SOLCarrotAPI (not the real mod code): the player's food record.
package com.cazsius.solcarrot.api;

import com.cazsius.solcarrot.tracking.FoodList;

import net.minecraft.world.entity.player.Player;

public class SOLCarrotAPI {
    public static FoodCapability getFoodCapability(Player player) { return FoodList.get(player); }
}
