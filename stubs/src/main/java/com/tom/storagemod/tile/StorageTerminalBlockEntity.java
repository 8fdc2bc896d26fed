// Stand-in for Tom's Simple Storage's StorageTerminalBlockEntity (not the real mod code): a terminal onto a
// network of stored items, kept as item kind -> count.
package com.tom.storagemod.tile;

import java.util.LinkedHashMap;
import java.util.Map;

import com.tom.storagemod.item.WirelessTerminal;
import com.tom.storagemod.util.StoredItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class StorageTerminalBlockEntity extends BlockEntity {
    /** 近距离使用的范围（格） */
    public static final int RANGE = 64;

    /**
     * Contents live only in this map, merged by item and tag, unlike the mod's terminal, which
     * reads the inventories its network connects.
     */
    private final Map<StoredItemStack, Long> items = new LinkedHashMap<>();

    public StorageTerminalBlockEntity(BlockPos pos) { super(pos); }

    /** 往网络里放 count 个该物品（同物品同标签合并） */
    public void add(ItemStack stack, long count) {
        items.merge(new StoredItemStack(stack.copyWithCount(1), 1L), count, Long::sum);
    }

    /** 网络里所有物品的快照 */
    public Map<StoredItemStack, Long> getStacks() { return new LinkedHashMap<>(items); }

    /** 同一维度且在 RANGE 格内，或玩家背包/副手里有绑定到这里的无线终端 */
    public boolean canInteractWith(Player player) {
        if (level == null || m_58901_()) return false;
        if (player.m_9236_() == level && player.m_20183_().m_123331_(getBlockPos()) <= (double) RANGE * RANGE) return true;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (isBoundHere(player.m_150109_().m_8020_(i))) return true;
        }
        return isBoundHere(player.m_21206_());
    }

    private boolean isBoundHere(ItemStack stack) {
        if (!(stack.m_41720_() instanceof WirelessTerminal) || !stack.m_41782_()) return false;
        CompoundTag t = stack.m_41783_();
        BlockPos p = getBlockPos();
        String dim = level.dimension().m_135782_().toString();
        return t.m_128441_("BindX") && t.m_128451_("BindX") == p.getX() && t.m_128451_("BindY") == p.getY()
                && t.m_128451_("BindZ") == p.getZ() && (!t.m_128441_("BindDim") || dim.equals(t.m_128461_("BindDim")));
    }

    /** 取出最多 max 个同物品同标签的；没有时返回 null */
    public StoredItemStack pullStack(StoredItemStack want, long max) {
        return items.containsKey(want) ? pull(want, max) : null;
    }

    /** 取出最多 max 个同物品的（不看标签）；没有时返回 null */
    public StoredItemStack pullStackFuzzy(StoredItemStack want, long max) {
        for (StoredItemStack key : items.keySet()) {
            if (key.getStack().m_41720_() == want.getStack().m_41720_()) return pull(key, max);
        }
        return null;
    }

    private StoredItemStack pull(StoredItemStack key, long max) {
        long have = items.get(key);
        long taken = Math.min(have, max);
        if (taken <= 0) return null;
        if (taken == have) items.remove(key); else items.put(key, have - taken);
        return new StoredItemStack(key.getStack().copyWithCount((int) Math.min(taken, Integer.MAX_VALUE)), taken);
    }
}
