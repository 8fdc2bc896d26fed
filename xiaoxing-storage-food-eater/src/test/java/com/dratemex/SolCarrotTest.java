/*
 * Runs the shared SOL test against the SOL Carrot edition. Its sync and max-health counters must
 * rise, and it reports no diversity (-1).
 */
package com.dratemex;

import com.cazsius.solcarrot.tracking.CapabilityHandler;
import com.cazsius.solcarrot.tracking.MaxHealthHandler;
import net.minecraftforge.fml.ModList;

class SolCarrotTest extends SolEditionTest {
    static {
        ModList.get().addLoaded("solcarrot");
    }

    @Override
    int[] updates() { return new int[] {CapabilityHandler.syncCount, MaxHealthHandler.updateCount}; }

    @Override
    double diversity() { return -1; }
}
