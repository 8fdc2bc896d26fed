/*
 * Runs the shared SOL test against the Apple Pie edition. It marks that edition loaded, checks
 * that its sync and benefits counters rise, and expects a diversity of (4 + 5) / 2.0 = 4.5 after
 * the apple and bread.
 */
package com.dratemex;

import com.tarinoita.solsweetpotato.api.SOLSweetPotatoAPI;
import com.tarinoita.solsweetpotato.tracking.benefits.BenefitsHandler;
import net.minecraftforge.fml.ModList;

class SolApplePieTest extends SolEditionTest {
    static {
        ModList.get().addLoaded("solapplepie");
    }

    @Override
    int[] updates() { return new int[] {SOLSweetPotatoAPI.syncCount, BenefitsHandler.updateCount}; }

    @Override
    double diversity() { return (4 + 5) / 2.0; }
}
