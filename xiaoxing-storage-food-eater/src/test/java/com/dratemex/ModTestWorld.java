/*
 * Test fixture. Class initialisation registers the test foods and loads the mod once per JVM. Each
 * instance builds a new server, overworld and player, resets config to defaults with sound off,
 * and points the client's player and level at them. place and at put containers beside the player,
 * and press sends one packet through the channel and returns the newest action-bar text.
 */
package com.dratemex;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BowlFoodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 测试用的世界：模组像在 Forge 里一样加载一次（每个测试类一个 JVM），
 * 每个 new 出来的世界有新的服务器、主世界和站在 (0, 64, 0) 的玩家，配置回到默认值
 */
public class ModTestWorld {
    /**
     * The same "minecraft:overworld" id that bind tags store as BindDim.
     */
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    // 得分 = 营养 + 营养 × 饱和度 × 2
    public static final Item APPLE = food("minecraft:apple", new Item(new FoodProperties(4, 0.3F, false)));       // 6.4
    /**
     * 5 + 5 × 0.6 × 2 = 11.0.
     */
    public static final Item BREAD = food("minecraft:bread", new Item(new FoodProperties(5, 0.6F, false)));       // 11.0
    public static final Item STEAK = food("minecraft:cooked_beef", new Item(new FoodProperties(8, 0.8F, false))); // 20.8
    /**
     * A BowlFoodItem, so eating it yields a bowl.
     */
    public static final Item STEW = food("minecraft:mushroom_stew", new BowlFoodItem(new FoodProperties(6, 0.6F, false)));
    /**
     * The third argument marks it always-edible. It scores 4 + 4 × 1.2 × 2 = 13.6.
     */
    public static final Item GOLDEN_APPLE = food("minecraft:golden_apple", new Item(new FoodProperties(4, 1.2F, true)));
    /**
     * Registered without food properties, so stone is never edible and serves as filler.
     */
    public static final Item STONE = food("minecraft:stone", new Item());

    static {
        try {
            // A reflective failure becomes ExceptionInInitializerError, so every test in the class
            // fails to start.
            ModLoader.loadMod(DrateMex.class, Config.class, KeyBindings.class);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server, OVERWORLD);
    /**
     * Field initialisers run before the constructor body, so the player exists when it is
     * positioned and handed to the client.
     */
    public final ServerPlayer player = new ServerPlayer(level, "Steve");

    public ModTestWorld() {
        // Restoring defaults and reloading undoes config changes earlier tests made to the static
        // Config. Sound is then turned off, so playedSounds stays empty unless a test turns it on.
        Config.SPEC.resetToDefaults();
        ModLoader.reloadConfigs();
        Config.PLAY_SOUND.set(false);
        // The player stands in block (0, 64, 0), which is the origin that at offsets from.
        player.setPos(0.5, 64, 0.5);
        Minecraft.m_91087_().f_91074_ = player;
        Minecraft.m_91087_().f_91073_ = level;
    }

    public static Item food(String name, Item item) { return ForgeRegistries.ITEMS.register(name, item); }

    public static ItemStack stack(Item item, int count) { return new ItemStack(item, count); }

    /** 把方块实体放在玩家旁边 (dx, dy, dz) 处，容器里依次放入物品 */
    public <T extends BlockEntity> T place(T be, ItemStack... items) {
        level.setBlockEntity(be);
        // Each block entity must be a container, and item i goes into slot i.
        for (int i = 0; i < items.length; i++) ((BaseContainerBlockEntity) be).setItem(i, items[i]);
        return be;
    }

    public BlockPos at(int dx, int dy, int dz) { return player.m_20183_().m_7918_(dx, dy, dz); }

    /** 一次按键送出的数据包，经 DrateMex.CHANNEL 到 EatAllPacket.handle；返回最后一条状态栏消息 */
    public String press() {
        int before = player.actionBar.size();
        DrateMex.CHANNEL.sendToServer(new EatAllPacket());
        // Returns null if the press added no message.
        return player.actionBar.size() > before ? player.actionBar.get(player.actionBar.size() - 1).getString() : null;
    }

    public int count(Item item) { return player.m_150109_().countItem(item); }
}
