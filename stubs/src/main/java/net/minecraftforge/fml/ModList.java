// Stand-in for Forge's ModList (not the real loader code): answers from the mods the host says are loaded.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>();

    public static ModList get() { return INSTANCE; }

    public void addLoaded(String modId) { loaded.add(modId); }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
