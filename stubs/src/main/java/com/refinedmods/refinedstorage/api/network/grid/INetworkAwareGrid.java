// Stand-in for Refined Storage's INetworkAwareGrid (not the real mod code): a grid that knows its network.
package com.refinedmods.refinedstorage.api.network.grid;

import com.refinedmods.refinedstorage.api.network.INetwork;

public interface INetworkAwareGrid {
    INetwork getNetwork();
}
