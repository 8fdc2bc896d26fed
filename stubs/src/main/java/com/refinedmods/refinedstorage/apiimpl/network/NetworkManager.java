// Stand-in for Refined Storage's NetworkManager (not the real mod code): networks of a level by position.
package com.refinedmods.refinedstorage.apiimpl.network;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.refinedmods.refinedstorage.api.network.INetwork;
import com.refinedmods.refinedstorage.api.network.INetworkManager;
import net.minecraft.core.BlockPos;

public class NetworkManager implements INetworkManager {
    private final Map<BlockPos, INetwork> networks = new LinkedHashMap<>();

    public void add(INetwork network) { networks.put(network.getPosition(), network); }

    @Override
    public INetwork getNetwork(BlockPos pos) { return networks.get(pos); }

    @Override
    public Collection<INetwork> all() { return networks.values(); }
}
