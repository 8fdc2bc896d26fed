// Stand-in for Spice of Life: Carrot Edition's CapabilityHandler (not the real mod code): no client here, a sync is only counted.
package com.cazsius.solcarrot.tracking;

import net.minecraft.world.entity.player.Player;

public class CapabilityHandler {
    /** 同步次数与最后同步的玩家，宿主可读 */
    public static int syncCount;
    public static Player lastSynced;

    public static void syncFoodList(Player player) {
        syncCount++;
        lastSynced = player;
    }
}
