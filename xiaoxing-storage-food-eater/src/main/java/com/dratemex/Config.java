/*
 * Declares the mod's settings in one ForgeConfigSpec section named general and serves them to the
 * food-eating code. The static block builds every value and then SPEC, and no value can be read
 * through get() until Forge has loaded SPEC. onLoad copies the configured item lists into sets
 * whenever this spec loads. canAccessBlock probes claim protection by posting a block-break event.
 * Three public static flags act as per-request state: EatAllPacket resets them before its scans
 * and reads them afterwards to pick its message, and canAccessBlock sets lastClaimBlocked.
 */
package com.dratemex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "xiaoxing_storage_food_eater", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // 通用设置
    public static final ForgeConfigSpec.BooleanValue PLAY_SOUND;
    public static final ForgeConfigSpec.BooleanValue SKIP_ALWAYS_EDIBLE;
    public static final ForgeConfigSpec.BooleanValue CLEAR_EFFECTS;

    // 模组兼容开关 - 每个模组可以单独启用/禁用
    public static final ForgeConfigSpec.BooleanValue ENABLE_RS;
    /**
     * Each ENABLE_ switch gates one scan in EatAllPacket. A disabled scan is not called at all and
     * contributes 0 to the total.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_AE2;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BD;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SOPH;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TOMS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VANILLA;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SOPH_STORAGE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ARS;
    
    // 返还食物开关
    public static final ForgeConfigSpec.BooleanValue RETURN_ALL_FOODS;
    
    // 领地保护兼容
    public static final ForgeConfigSpec.BooleanValue RESPECT_CLAIMS;

    // 食物过滤设置（黑名单和白名单）
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;
    /**
     * Both lists accept only strings containing a colon, as in modid:item_id. An entry such as
     * rotten_flesh, with no namespace, fails the element check given to defineList.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RETURN_WHITELIST;
    /**
     * Filled only by onLoad. Until this spec has loaded, isBlacklisted answers false for every
     * name.
     */
    private static Set<String> blacklistCache = new HashSet<>();
    private static Set<String> returnWhitelistCache = new HashSet<>();

    public static final ForgeConfigSpec SPEC;

    // 领地保护状态（由各食物查找器设置）
    public static boolean lastClaimBlocked = false;
    public static boolean storageFound = false;
    
    // 找到的食物是否都已经吃过
    public static boolean allEaten = false;
    
    static {
        // The values below are nested by push and pop under a general section, so a key appears as
        // general.playSound in the file.
        BUILDER.comment("RS一键进食模组配置");

        // ========== 通用设置 ==========
        BUILDER.push("general");

        PLAY_SOUND = BUILDER
                .comment("是否播放进食音效")
                .define("playSound", true);

        SKIP_ALWAYS_EDIBLE = BUILDER
                .comment("是否跳过那些\"永远可食用\"的物品（如永恒牛排），避免浪费")
                .define("skipAlwaysEdible", false);

        CLEAR_EFFECTS = BUILDER
                .comment("吃完食物后是否自动清除身上的所有药水效果（包括正面和负面效果）")
                .define("clearEffects", true);

        // ========== 模组兼容开关 ==========
        
        ENABLE_RS = BUILDER
                .comment("是否启用精致存储(RS)的食物扫描")
                .define("enableRS", true);

        ENABLE_AE2 = BUILDER
                .comment("是否启用应用能源2(AE2)的食物扫描")
                .define("enableAE2", true);

        ENABLE_BD = BUILDER
                .comment("是否启用超越维度(Beyond Dimensions)的食物扫描")
                .define("enableBD", true);

        ENABLE_SOPH = BUILDER
                .comment("是否启用精妙背包(Sophisticated Backpacks)的食物扫描")
                .define("enableSOPH", true);

        ENABLE_TOMS = BUILDER
                .comment("是否启用汤姆简易存储(Tom's Simple Storage)的食物扫描")
                .define("enableToms", true);

        ENABLE_VANILLA = BUILDER
                .comment("是否启用附近原版箱子的扫描（箱子、木桶、潜影盒等）")
                .define("enableVanilla", true);

        ENABLE_SOPH_STORAGE = BUILDER
                .comment("是否启用精妙存储(Sophisticated Storage)的箱子扫描")
                .define("enableSophStorage", true);

        ENABLE_ARS = BUILDER
                .comment("是否启用新生魔艺(Ars Nouveau)Bookwyrm讲台的食物扫描")
                .define("enableArs", true);
        
        // 返还食物开关
        RETURN_ALL_FOODS = BUILDER
                .comment("开启后所有食物食用后都会原样返还（测试/趣味模式）。\n1.1.1版本默认开启，1.1.2版本默认关闭。")
                .define("returnAllFoods", false);
        
        // 领地保护兼容
        RESPECT_CLAIMS = BUILDER
                .comment("是否遵守领地/圈地保护。开启后，在他人领地将无法从附近的存储终端取食物")
                .define("respectClaims", false);

        // 黑名单配置：列出的物品永远不会被自动食用
        BLACKLIST = BUILDER
                .comment("黑名单：列出的物品永远不会被自动食用。格式：\"modid:item_id\"\n" +
                        "示例：\"minecraft:rotten_flesh\" 表示腐肉\n" +
                        "可以根据需要自行添加或删除")
                .defineList("blacklist",
                        Arrays.asList(), // 默认黑名单（空）
                        obj -> obj instanceof String s && s.contains(":"));

        // 返还白名单：列出的食物会在食用后原样返还（用于永恒食物）
        RETURN_WHITELIST = BUILDER
                .comment("返还白名单：列出的食物在食用后会在背包中原样返还（给永恒食物用）。格式：\"modid:item_id\"\n" +
                        "默认已包含 Artifacts 模组的永恒牛排和持久牛肉。\n" +
                        "可以根据需要自行添加或删除")
                .defineList("returnWhitelist",
                        Arrays.asList(
                                "artifacts:eternal_steak",      // 永恒牛排
                                "artifacts:everlasting_beef"    // 持久牛肉
                        ),
                        obj -> obj instanceof String s && s.contains(":"));

        BUILDER.pop(); // general

        // Built only after pop, so SPEC contains every value defined above with the general
        // section closed.
        SPEC = BUILDER.build();
        
        // 初始化
        lastClaimBlocked = false;
        storageFound = false;
        allEaten = false;
    }

    /**
     * 检查某个物品是否在黑名单中
     */
    public static boolean isBlacklisted(String registryName) {
        // Exact, case-sensitive match on the full registry name, for example
        // minecraft:rotten_flesh. There is no wildcard or namespace-only matching.
        return blacklistCache.contains(registryName);
    }

    /**
     * 检查某个物品是否在返还白名单中（永恒食物）
     */
    public static boolean isReturnWhitelisted(String registryName) {
        // Searches the configured list on every call, using an exact string match against names
        // such as artifacts:eternal_steak.
        return RETURN_WHITELIST.get().contains(registryName);
    }
    
    /**
     * 检查玩家是否可以访问某个方块（适用于所有方块）
     * @param player 玩家
     * @param pos 方块位置
     * @param level 世界
     * @return true表示可以访问（无领地或玩家有权限）
     */
    public static boolean canAccessBlock(ServerPlayer player, BlockPos pos, ServerLevel level) {
        if (!RESPECT_CLAIMS.get()) {
            return true; // 未启用领地保护，一律允许
        }
        
        // 使用 Forge 的方块破坏事件检查领地权限
        try {
            // 创建方块破坏事件来测试权限
            // 如果领地模组阻止了这个事件，说明玩家没有权限访问
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) {
                // 空气不需要检查权限
                return true;
            }
            
            // 检查破坏事件是否被取消（领地保护会取消非授权玩家的事件）
            BlockEvent.BreakEvent breakEvent = new BlockEvent.BreakEvent(level, pos, state, player);
            // The event is only posted as a probe and no block is broken. Any listener that
            // cancels it counts as a refusal.
            MinecraftForge.EVENT_BUS.post(breakEvent);
            
            if (breakEvent.isCanceled()) {
                // Records the refusal for EatAllPacket's message. Nothing here sets it back to
                // false; only the packet's reset does.
                lastClaimBlocked = true;
                return false; // 无权限访问
            }
            
            return true; // 允许访问
        } catch (Throwable t) {
            // 出现异常时默认拒绝访问
            DrateMex.LOGGER.warn("领地权限检查失败 - {}", t.toString());
            return false;
        }
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // ModConfigEvent can arrive for other configs of the mod and on reloads as well as first
        // loads. This check keeps any other spec from rebuilding these caches.
        if (event.getConfig().getSpec() == SPEC) {
            // 更新黑名单缓存
            blacklistCache.clear();
            // Clearing before refilling drops entries that were removed on reload. The set also
            // collapses duplicates, so the list [a:x, a:x, b:y] logs a count of 2.
            for (String item : BLACKLIST.get()) {
                blacklistCache.add(item);
            }
            DrateMex.LOGGER.info("加载了 {} 个黑名单物品", blacklistCache.size());
            
            // 更新返还白名单缓存
            returnWhitelistCache.clear();
            for (String item : RETURN_WHITELIST.get()) {
                returnWhitelistCache.add(item);
            }
            DrateMex.LOGGER.info("加载了 {} 个返还白名单物品", returnWhitelistCache.size());
        }
    }
}
