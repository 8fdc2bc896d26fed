// Stand-in for Beyond Dimensions' DimensionsNet (not the real mod code): a network with one storage; a player
// may have one primary net.
package com.wintercogs.beyonddimensions.api.dimensionnet;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public class DimensionsNet {
    private static final Map<Player, DimensionsNet> PRIMARY = new WeakHashMap<>();

    private final UnifiedStorage storage = new UnifiedStorage();

    /** 把这个网络设为该玩家的主网络 */
    public void bind(Player player) { PRIMARY.put(player, this); }

    /** 玩家的主网络，没有时为 null */
    public static DimensionsNet getPrimaryNetFromPlayer(Player player) { return PRIMARY.get(player); }

    public UnifiedStorage getUnifiedStorage() { return storage; }
}
