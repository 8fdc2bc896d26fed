// Stand-in for Spice of Life: Apple Pie Edition's BenefitsHandler (not the real mod code): no attributes here, the call is only recorded.
package com.tarinoita.solsweetpotato.tracking.benefits;

import net.minecraft.world.entity.player.Player;

public class BenefitsHandler {
    /** 调用次数与最后一次传入的多样性，宿主可读 */
    public static int updateCount;
    public static double lastDiversity = -1.0;

    public static void updateBenefits(Player player, double diversity) {
        updateCount++;
        lastDiversity = diversity;
    }
}
