// Stand-in for Refined Storage's API (not the real mod code): hands out the network manager of each level.
package com.refinedmods.refinedstorage.apiimpl;

import java.util.Map;
import java.util.WeakHashMap;

import com.refinedmods.refinedstorage.apiimpl.network.NetworkManager;
import net.minecraft.server.level.ServerLevel;

public class API {
    private static final API INSTANCE = new API();
    private final Map<ServerLevel, NetworkManager> managers = new WeakHashMap<>();

    public static API instance() { return INSTANCE; }

    public NetworkManager getNetworkManager(ServerLevel level) {
        return managers.computeIfAbsent(level, l -> new NetworkManager());
    }
}
