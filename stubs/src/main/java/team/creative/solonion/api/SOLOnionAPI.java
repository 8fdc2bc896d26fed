// Stand-in for Spice of Life: Onion's SOLOnionAPI (not the real mod code): per-player food records; a sync is only counted.
package team.creative.solonion.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public class SOLOnionAPI {
    private static final Map<Player, FoodCapability> CAPS = new WeakHashMap<>();
    /** 同步次数与最后同步的玩家，宿主可读 */
    public static int syncCount;
    public static Player lastSynced;

    public static FoodCapability getFoodCapability(Player player) {
        return CAPS.computeIfAbsent(player, p -> new FoodCapability());
    }

    public static void syncFoodList(Player player) {
        syncCount++;
        lastSynced = player;
    }
}
