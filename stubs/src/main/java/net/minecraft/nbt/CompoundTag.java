// Stand-in for Minecraft's CompoundTag (not the real game code): named int and string values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds only int and string values, unlike Minecraft's tag, which also stores other numeric types,
 * lists and nested tags.
 */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }

    public void putString(String key, String value) { values.put(key, value); }

    /** getAllKeys */
    public Set<String> m_128431_() { return values.keySet(); }

    /** contains */
    public boolean m_128441_(String key) { return values.containsKey(key); }

    /** getInt：缺少或类型不对时为 0 */
    public int m_128451_(String key) {
        return values.get(key) instanceof Integer i ? i : 0;
    }

    /** getString：缺少或类型不对时为 "" */
    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public CompoundTag copy() {
        CompoundTag tag = new CompoundTag();
        tag.values.putAll(values);
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() { return Objects.hash(values); }

    @Override
    public String toString() { return values.toString(); }
}
