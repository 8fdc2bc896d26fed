// Stand-in for Refined Storage's INetworkManager (not the real mod code): the networks of one level.
package com.refinedmods.refinedstorage.api.network;

import java.util.Collection;

import net.minecraft.core.BlockPos;

public interface INetworkManager {
    /** 该位置的网络，没有时为 null */
    INetwork getNetwork(BlockPos pos);

    Collection<INetwork> all();
}
