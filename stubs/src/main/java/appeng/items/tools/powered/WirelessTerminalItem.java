// Stand-in for Applied Energistics 2's WirelessTerminalItem (not the real mod code): a terminal item linked to a grid.
package appeng.items.tools.powered;

import java.util.ArrayList;
import java.util.List;

import appeng.api.networking.IGrid;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WirelessTerminalItem extends Item {
    /** 已链接的网络；物品堆标签 "gridLink" 存的是序号（从 1 起） */
    private static final List<IGrid> LINKED = new ArrayList<>();

    /** 把这个终端物品堆链接到网络 */
    public static void link(ItemStack stack, IGrid grid) {
        CompoundTag tag = stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_();
        LINKED.add(grid);
        tag.putInt("gridLink", LINKED.size());
        stack.setTag(tag);
    }

    /** 链接的网络，没链接时为 null */
    public IGrid getLinkedGrid(ItemStack stack, Level level, Player player) {
        int id = stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_("gridLink");
        return id > 0 && id <= LINKED.size() ? LINKED.get(id - 1) : null;
    }
}
