// Stand-in for Spice of Life: Carrot Edition's MaxHealthHandler (not the real mod code): no attributes here, an update is only counted.
package com.cazsius.solcarrot.tracking;

import net.minecraft.world.entity.player.Player;

public class MaxHealthHandler {
    /** 更新次数与最后更新的玩家，宿主可读 */
    public static int updateCount;
    public static Player lastUpdated;

    public static void updateFoodHPModifier(Player player) {
        updateCount++;
        lastUpdated = player;
    }
}
