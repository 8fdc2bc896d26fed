// Stand-in for Forge's ForgeRegistry (not the real loader code): names to things and back.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public <T extends V> T register(String name, T value) {
        keys.put(value, new ResourceLocation(name));
        return value;
    }

    /** 没注册过时为 null */
    public ResourceLocation getKey(V value) { return value == null ? null : keys.get(value); }
}
