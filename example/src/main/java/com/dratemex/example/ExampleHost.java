/*
 * Runs the mod without a real game. After the mod classes load, it builds one server level with a
 * player, registers five items through food, and fills a chest and a barrel near the player. It
 * then points the Minecraft client instance at that player and level. Each of two presses holds
 * the key down for one client tick and releases it for the next, then prints the newest action-bar
 * message. Both containers are printed before and after the presses, and the player's inventory at
 * the end.
 */
package com.dratemex.example;

import com.dratemex.Config;
import com.dratemex.DrateMex;
import com.dratemex.KeyBindings;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BowlFoodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 扮演 Forge 和游戏：加载模组，在箱子和木桶旁边放一个玩家，按两次"一键进食"键。
 * 请求经 ClientEvents → DrateMex.CHANNEL → EatAllPacket.handle → 各查找器。
 */
public class ExampleHost {

    public static void main(String[] args) throws Exception {
        // Forge 的部分：同时装了生活调味料（胡萝卜版），构造模组，注册订阅类，加载配置，注册按键
        ModList.get().addLoaded("solcarrot");
        // ModList is updated first, so anything that looks up solcarrot while the mod loads
        // already finds it.
        ModLoader.loadMod(DrateMex.class, Config.class, KeyBindings.class);

        // 游戏的部分：主世界里站着一个玩家，旁边一个箱子、一个木桶
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server,
                ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld")));
        ServerPlayer player = new ServerPlayer(level, "Steve");
        // Standing at the centre of block (0, 64, 0), the player is 1.5 blocks from the chest in
        // x, and 1.5 in x and 2.5 in z from the barrel.
        player.setPos(0.5, 64, 0.5);

        Item apple = food("minecraft:apple", new Item(new FoodProperties(4, 0.3F, false)));
        Item bread = food("minecraft:bread", new Item(new FoodProperties(5, 0.6F, false)));
        Item steak = food("minecraft:cooked_beef", new Item(new FoodProperties(8, 0.8F, false)));
        Item stew = food("minecraft:mushroom_stew", new BowlFoodItem(new FoodProperties(6, 0.6F, false)));
        // Stone is built without FoodProperties, so the chest holds one stack that is not food
        // among the food stacks.
        Item stone = food("minecraft:stone", new Item());

        ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(2, 64, 0));
        level.setBlockEntity(chest);
        chest.setItem(0, new ItemStack(apple, 3));
        chest.setItem(1, new ItemStack(stew, 1));
        chest.setItem(2, new ItemStack(stone, 16));
        BarrelBlockEntity barrel = new BarrelBlockEntity(new BlockPos(-1, 64, 3));
        level.setBlockEntity(barrel);
        barrel.setItem(0, new ItemStack(bread, 2));
        barrel.setItem(1, new ItemStack(steak, 5));
        barrel.setItem(2, new ItemStack(apple, 1));

        Minecraft mc = Minecraft.m_91087_();
        // The client instance now refers to the same player object whose actionBar is read after
        // each press.
        mc.f_91074_ = player;
        mc.f_91073_ = level;
        print("箱子", chest);
        print("木桶", barrel);

        KeyMapping key = KeyBindings.EAT_ALL_KEY;
        for (int press = 1; press <= 2; press++) {
            // With one tick down and the next tick up, the key reads as down during exactly one
            // tick per press.
            key.setDown(true);
            tick();
            key.setDown(false);
            tick();
            // Only the newest action-bar entry is printed, so earlier entries are not shown.
            Component told = player.actionBar.get(player.actionBar.size() - 1);
            System.out.println("第 " + press + " 次按 " + key.getName() + "，状态栏: " + plain(told.getString()));
            // 两次按键之间超过 500ms 的防抖
            Thread.sleep(600);
        }

        print("箱子", chest);
        print("木桶", barrel);
        StringBuilder inv = new StringBuilder();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Only stacks for which m_41619_() is false are listed; if there are none, the line
            // reads 空.
            if (!stack.m_41619_()) inv.append(' ').append(stack);
        }
        System.out.println("玩家背包:" + (inv.length() == 0 ? " 空" : inv));
    }

    /**
     * Returns what the registry hands back, and the caller builds its stacks from that; stone also
     * goes through here although it is not food.
     */
    private static Item food(String name, Item item) { return ForgeRegistries.ITEMS.register(name, item); }

    /** 客户端每一刻的开始和结束 */
    private static void tick() {
        // START is posted before END, so subscribers to either phase run once per call.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static void print(String name, BaseContainerBlockEntity container) {
        StringBuilder sb = new StringBuilder(name + ":");
        // Scans only slots 0 to 26, the 27 slots of a single chest or a barrel.
        for (int slot = 0; slot < 27; slot++) {
            if (!container.getItem(slot).m_41619_()) sb.append(' ').append(container.getItem(slot));
        }
        System.out.println(sb);
    }

    /** 去掉颜色代码 */
    private static String plain(String text) { return text.replaceAll("§.", ""); }
}
