// Stand-in for Ars Nouveau's StorageLecternTile (not the real mod code): a lectern holding item counts.
package com.hollingsworth.arsnouveau.common.block.tile;

import java.util.LinkedHashMap;
import java.util.Map;

import com.hollingsworth.arsnouveau.client.container.StoredItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class StorageLecternTile extends BlockEntity {
    /** 存着的物品及数量（按物品计，不区分 NBT），即这个讲台的全部存货 */
    public final Map<Item, Long> itemCounts = new LinkedHashMap<>();
    private StorageLecternTile main;

    public StorageLecternTile(BlockPos pos) { super(pos); }

    /** 存入物品 */
    public void add(ItemStack stack) {
        if (!stack.m_41619_()) itemCounts.merge(stack.m_41720_(), (long) stack.getCount(), Long::sum);
    }

    /** 让这个讲台指向存货所在的主讲台 */
    public void setMainLectern(StorageLecternTile main) { this.main = main; }

    /** 规则：讲台未被移除 */
    public boolean canInteractWith(Player player) { return !m_58901_(); }

    /** 自己就是主讲台时返回 null */
    public StorageLecternTile getMainLectern() { return main; }

    /** 取出至多 max 个所请求的物品；search（界面搜索词）不影响结果 */
    public StoredItemStack pullStack(StoredItemStack request, int max, String search) {
        if (main != null) return main.pullStack(request, max, search);
        Item item = request.getActualStack().m_41720_();
        long have = itemCounts.getOrDefault(item, 0L);
        int taken = (int) Math.min(have, Math.max(0, max));
        if (taken == 0) return null;
        if (have == taken) itemCounts.remove(item);
        else itemCounts.put(item, have - taken);
        return new StoredItemStack(new ItemStack(item, taken));
    }
}
