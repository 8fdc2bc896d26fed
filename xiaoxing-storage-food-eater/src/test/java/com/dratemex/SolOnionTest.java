/*
 * Runs the shared SOL test against the Onion edition, which checks only its sync counter and
 * reports no diversity.
 */
package com.dratemex;

import net.minecraftforge.fml.ModList;
import team.creative.solonion.api.SOLOnionAPI;

class SolOnionTest extends SolEditionTest {
    static {
        ModList.get().addLoaded("solonion");
    }

    @Override
    int[] updates() { return new int[] {SOLOnionAPI.syncCount}; }

    @Override
    double diversity() { return -1; }
}
