// Stand-in for Tom's Simple Storage's WirelessTerminal (not the real mod code): an item bound to a terminal
// through its tag BindX/BindY/BindZ/BindDim (set by the host with CompoundTag.putInt/putString).
package com.tom.storagemod.item;

import net.minecraft.world.item.Item;

public class WirelessTerminal extends Item {
}
