// Stand-in for Minecraft's Player (not the real game code): inventory, open menu, messages, drops.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    /** containerMenu：当前打开的界面，没有打开时为 null */
    public AbstractContainerMenu f_36096_;
    /** 状态栏消息，依次保存，宿主可以读出玩家被告知了什么 */
    public final List<Component> actionBar = new ArrayList<>();
    /** 丢在地上的物品 */
    public final List<ItemStack> dropped = new ArrayList<>();

    public Player(Level level, String name) { super(level, name); }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** displayClientMessage：overlay 为 true 时显示在状态栏 */
    public void m_5661_(Component message, boolean overlay) {
        if (overlay) actionBar.add(message);
    }

    /** drop */
    public void m_36176_(ItemStack stack, boolean includeThrowerName) { dropped.add(stack); }
}
