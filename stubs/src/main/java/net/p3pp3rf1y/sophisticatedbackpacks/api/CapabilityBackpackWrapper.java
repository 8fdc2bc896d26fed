// Stand-in for Sophisticated Backpacks' CapabilityBackpackWrapper (not the real mod code): the backpack capability.
package net.p3pp3rf1y.sophisticatedbackpacks.api;

import net.minecraftforge.common.capabilities.Capability;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

public class CapabilityBackpackWrapper {
    private static final Capability<IBackpackWrapper> INSTANCE = new Capability<>("backpack_wrapper");

    public static Capability<IBackpackWrapper> getCapabilityInstance() { return INSTANCE; }
}
