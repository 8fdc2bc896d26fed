// Stand-in for Applied Energistics 2's KeyCounter (not the real mod code): amounts by key, iterated as fastutil entries.
package appeng.api.stacks;

import java.util.Iterator;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

public class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) { amounts.addTo(key, amount); }

    /** 减少数量，减到 0 时删去这一项 */
    public void remove(AEKey key, long amount) {
        long left = amounts.getLong(key) - amount;
        if (left > 0) amounts.put(key, left); else amounts.removeLong(key);
    }

    public long get(AEKey key) { return amounts.getLong(key); }

    public boolean isEmpty() { return amounts.isEmpty(); }

    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() { return amounts.object2LongEntrySet().iterator(); }
}
