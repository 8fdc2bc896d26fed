// Stand-in for Beyond Dimensions' UnifiedStorage (not the real mod code): a list of keys with amounts.
package com.wintercogs.beyonddimensions.api.dimensionnet;

import java.util.ArrayList;
import java.util.List;

import com.wintercogs.beyonddimensions.api.storage.key.KeyAmount;
import com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey;

import net.minecraft.world.item.ItemStack;

public class UnifiedStorage {
    private final List<KeyAmount> entries = new ArrayList<>();

    /** 存入 amount 个该物品（同物品同标签合并） */
    public void add(ItemStack stack, long amount) {
        ItemStackKey key = new ItemStackKey(stack);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).key().equals(key)) {
                entries.set(i, new KeyAmount(key, entries.get(i).amount() + amount));
                return;
            }
        }
        entries.add(new KeyAmount(key, amount));
    }

    public boolean isEmpty() { return entries.stream().allMatch(e -> e.amount() <= 0); }

    /** 存储内容的快照 */
    public List<KeyAmount> getStorage() { return List.copyOf(entries); }

    /** 取出最多 amount 个；fuzzy 时只比物品不比标签。返回取到的（或 null） */
    public KeyAmount extract(Object key, long amount, boolean simulate, boolean fuzzy) {
        if (!(key instanceof ItemStackKey want)) return null;
        for (int i = 0; i < entries.size(); i++) {
            KeyAmount e = entries.get(i);
            if (!(e.key() instanceof ItemStackKey k) || e.amount() <= 0) continue;
            if (fuzzy ? k.getSource() == want.getSource() : k.equals(want)) {
                long taken = Math.min(amount, e.amount());
                if (taken <= 0) return null;
                if (!simulate) {
                    if (taken == e.amount()) entries.remove(i); else entries.set(i, new KeyAmount(k, e.amount() - taken));
                }
                return new KeyAmount(k, taken);
            }
        }
        return null;
    }
}
