/*
 * Feeds a player every food kind they have not yet eaten that sits in an AE2 ME network they can
 * reach. It finds the grid through a wireless terminal in the inventory, then one in the offhand,
 * then a block scan around the player. It collects edible item kinds from the grid's cached
 * inventory and filters them through the blacklist, the always-edible setting and SOLCompat's
 * eaten list. It sorts what is left by food value, then extracts, eats and records one of each. It
 * also writes the shared Config flags storageFound and allEaten.
 */
package com.dratemex;

import appeng.api.config.Actionable;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;
import appeng.items.tools.powered.WirelessTerminalItem;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * AE2 食物查找器
 *
 * 从玩家可访问的 AE2 ME 网络中查找未吃过的食物，提取并吃掉：
 * 1. 无线终端 / GridHelper.getNodeHost() + IGridNode.getGrid() → 获取网络
 * 2. IStorageService.getCachedInventory()                        → 获取所有物品 (KeyCounter，AEKey→count 映射)
 * 3. StorageHelper.poweredExtraction → 吃掉                      → 提取 + 吃掉
 */
public class AE2FoodFinder {

    // ═══ 配置常量 ═══
    private static final int SCAN_RADIUS = 10;

    // ═══ 主入口：提取所有可查询的食物并吃掉 ═══
    public static int eatAllUneatenFoods(ServerPlayer player) {
        // 阶段 0: 找玩家可访问的网络
        IGrid grid = findPlayerGrid(player);
        // storageFound is only set once a non-empty grid is found, so a player with no reachable
        // network leaves the flag untouched.
        if (grid == null) return 0;
        Config.storageFound = true;

        IStorageService storageService = grid.getStorageService();
        if (storageService == null) return 0;

        // 直接获取网络中所有物品的缓存表
        KeyCounter cachedInventory = storageService.getCachedInventory();
        // The cached table is a snapshot used only to choose candidates; the real removal later
        // goes through the live storage.
        if (cachedInventory == null || cachedInventory.isEmpty()) return 0;

        // Without the food-tracking compat there is no eaten list to compare against, so nothing
        // is done.
        if (!SOLCompat.hasAny()) return 0;

        int eatenBefore = SOLCompat.getEatenCount(player);

        // 阶段 1: 收集所有网络中的食物
        Map<Item, FoodProps> allFoods = new LinkedHashMap<>();
        // A LinkedHashMap keeps the inventory's iteration order, and List.sort is stable, so foods
        // with equal scores are eaten in that order.
        collectFoods(cachedInventory, allFoods);
        if (allFoods.isEmpty()) return 0;
        
        // 已吃 + 黑名单 + 永恒 过滤
        List<Item> uneatenFoods = new ArrayList<>();
        int skippedEaten = 0, skippedBlacklist = 0, skippedAlways = 0;
        for (Map.Entry<Item, FoodProps> entry : allFoods.entrySet()) {
            Item item = entry.getKey();
            ResourceLocation regName = ForgeRegistries.ITEMS.getKey(item);
            // Items with no registry name are dropped without adding to any skip counter, so the
            // logged counts may not sum to the total.
            if (regName == null) continue;

            // The checks run in order blacklist, always-edible, eaten, so a blacklisted food the
            // player already ate is counted only as blacklisted.
            if (Config.isBlacklisted(regName.toString())) { skippedBlacklist++; continue; }
            if (Config.SKIP_ALWAYS_EDIBLE.get() && entry.getValue().canAlwaysEat) { skippedAlways++; continue; }
            if (SOLCompat.hasEaten(player, item)) { skippedEaten++; continue; }
            uneatenFoods.add(item);
        }

        DrateMex.LOGGER.info("AE2: 玩家 {} - ME网络中食物{}种: 已吃{} 黑名单{} 永恒{} → 未吃{}种",
            player.m_7755_().getString(), allFoods.size(),
            skippedEaten, skippedBlacklist, skippedAlways, uneatenFoods.size());

        if (uneatenFoods.isEmpty()) {
            // allEaten is raised when foods exist in the network but every one was filtered out.
            Config.allEaten = true;
            return 0;
        }

        // 按饱和度价值降序排序
        uneatenFoods.sort((a, b) -> {
            FoodProps pa = allFoods.get(a), pb = allFoods.get(b);
            // The score is nutrition plus twice nutrition times saturation, for example 6 and 0.6
            // give 6 + 7.2 = 13.2, which sorts ahead of 4 and 0.3 giving 6.4.
            double sa = pa.nutrition + pa.nutrition * pa.saturation * 2;
            double sb = pb.nutrition + pb.nutrition * pb.saturation * 2;
            return Double.compare(sb, sa);
        });

        // 阶段 2: 提取并吃
        int eaten = 0, extractFail = 0;
        ServerLevel serverLevel = player.m_284548_();
        // Timing starts here, so the reported milliseconds cover only extraction and eating.
        long t0 = System.currentTimeMillis();

        MEStorage storage = storageService.getInventory();
        IActionSource source = IActionSource.ofPlayer(player);

        for (Item item : uneatenFoods) {
            // The snapshot can be stale, so a food listed there may no longer be extractable; such
            // failures are counted and skipped.
            boolean extracted = extractFromAE2(grid, storage, allFoods.get(item).key, source);
            if (!extracted) {
                extractFail++;
                DrateMex.LOGGER.debug("AE2: 提取失败: {}", ForgeRegistries.ITEMS.getKey(item));
                continue;
            }

            // A plain stack of the item is eaten rather than the extracted variant, so any NBT on
            // the stored key does not reach the eaten stack.
            ItemStack foodStack = new ItemStack(item, 1);
            FoodHelper.eatAndReturnRemainder(player, foodStack);

            SOLCompat.addFood(player, item);
            eaten++;

            if (Config.PLAY_SOUND.get()) {
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11912_, SoundSource.PLAYERS, 1.0F,
                    0.8F + player.m_217043_().m_188501_() * 0.4F);
            }
        }

        // Health update and sync run once after the loop instead of once per food.
        if (eaten > 0) {
            SOLCompat.updateHealth(player);
            SOLCompat.sync(player);
        }

        if (Config.CLEAR_EFFECTS.get() && eaten > 0) {
            // The effects are copied first because removing them while iterating the player's live
            // collection would change it mid-loop.
            Collection<MobEffectInstance> effects = new ArrayList<>(player.m_21220_());
            for (MobEffectInstance effect : effects) {
                player.m_21195_(effect.m_19544_());
            }
        }

        int eatenAfter = SOLCompat.getEatenCount(player);
        long elapsed = System.currentTimeMillis() - t0;
        if (eaten > 0) {
            // A negative diversity leaves that part out of the message.
            double diversity = SOLCompat.getDiversity(player);
            String msg = "§5◆ [AE2] 已食用 " + eaten + " 种新食物！"
                + "(总共吃过 " + eatenAfter + " 种，耗时 " + elapsed + "ms"
                + (diversity >= 0 ? "，多样性 " + String.format("%.1f", diversity) : "")
                + (Config.CLEAR_EFFECTS.get() ? "，已清除药水效果" : "") + ")";
            player.m_5661_(Component.m_237113_(msg), true);
        }

        DrateMex.LOGGER.info("AE2: 玩家 {} 吃了 {} 种新食物 ({}→{}), "
            + "网络中共{}种食物, 提取失败{}种, 耗时{}ms",
            player.m_7755_().getString(), eaten, eatenBefore, eatenAfter,
            allFoods.size(), extractFail, elapsed);

        return eaten;
    }

    // ═══ 阶段 0: 查找玩家所连接的 ME 网络 ═══
    private static IGrid findPlayerGrid(ServerPlayer player) {
        // 1. 先查玩家背包中的无线终端
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            // Any exception while resolving a terminal's grid is swallowed and the search moves to
            // the next slot.
            if (stack.m_41720_() instanceof WirelessTerminalItem wt) {
                try {
                    IGrid grid = wt.getLinkedGrid(stack, player.m_9236_(), player);
                    if (grid != null && !grid.isEmpty()) return grid;
                } catch (Exception ignored) {}
            }
        }
        // 2. 再查副手的无线终端
        ItemStack offhand = player.m_21206_();
        if (!offhand.m_41619_() && offhand.m_41720_() instanceof WirelessTerminalItem wt) {
            try {
                IGrid grid = wt.getLinkedGrid(offhand, player.m_9236_(), player);
                if (grid != null && !grid.isEmpty()) return grid;
            } catch (Exception ignored) {}
        }

        // 3. 扫描玩家周围方块中的 AE2 网络节点
        ServerLevel level = player.m_284548_();
        BlockPos playerPos = player.m_20183_();

        // The scan covers a 21 by 21 by 21 cube, 9261 positions, and returns the first non-empty
        // grid in loop order starting from the minus ten corner.
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++)
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++)
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    BlockPos pos = playerPos.m_7918_(dx, dy, dz);
                    // The access check runs before any node host lookup, so positions the player
                    // may not use are never queried.
                    if (!Config.canAccessBlock(player, pos, level)) continue;
                    try {
                        IInWorldGridNodeHost host = GridHelper.getNodeHost(level, pos);
                        if (host == null) continue;
                        // The node is requested with null as the side.
                        IGridNode node = host.getGridNode(null);
                        if (node == null) continue;
                        IGrid grid = node.getGrid();
                        if (grid != null && !grid.isEmpty()) return grid;
                    } catch (Exception ignored) {}
                }
        return null;
    }

    // ═══ 从 KeyCounter 表中收集食物 ═══
    /**
     * 遍历 KeyCounter 中的所有 AEItemKey，筛选出 Item 不为 null 且可食用的物品。
     *
     * 对于相同物品的不同 NBT 变体，只取第一个遇到的。
     */
    private static void collectFoods(KeyCounter counter, Map<Item, FoodProps> out) {
        for (Object2LongMap.Entry<AEKey> entry : counter) {
            AEKey key = entry.getKey();
            // Non-item keys, such as fluids, are ignored.
            if (!(key instanceof AEItemKey itemKey)) continue;

            Item item = itemKey.getItem();
            if (item == null) continue;
            if (!item.m_41472_()) continue; // 跳过不可食用的物品

            // 只取每种物品的第一个 ItemKey（同一物品不同 NBT 只处理一次）
            if (out.containsKey(item)) continue;

            FoodProperties props = item.m_41473_();
            if (props == null) continue;
            // Nutrition, saturation and the always-edible flag are copied here along with the
            // first key seen, which extraction later uses.
            out.put(item, new FoodProps(props.m_38744_(), props.m_38745_(), props.m_38747_(), itemKey));
        }
    }

    // ═══ 从 AE2 MEStorage 提取物品 ═══
    /**
     * 通过 StorageHelper.poweredExtraction 从 AE2 网络中提取一个指定物品（消耗网络能量）。
     * 用收集时遇到的 ItemKey（带 NBT），只存了 NBT 变体的食物也能取出。
     */
    private static boolean extractFromAE2(IGrid grid, MEStorage storage, AEItemKey key, IActionSource source) {
        try {
            // Exactly one unit is requested with MODULATE, so the extraction really happens and
            // draws network energy; a returned amount of zero means nothing was removed.
            long extracted = StorageHelper.poweredExtraction(
                grid.getEnergyService(), storage, key, 1, source, Actionable.MODULATE);
            return extracted > 0;
        } catch (Exception e) {
            // An exception is logged at debug level and reported as a plain failure, so the caller
            // counts it with other failed extractions.
            DrateMex.LOGGER.debug("AE2: 提取异常: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Holds one food's values as read at collection time, plus the AE key needed to extract that
     * exact variant.
     */
    private static class FoodProps {
        final int nutrition; final float saturation; final boolean canAlwaysEat; final AEItemKey key;
        FoodProps(int n, float s, boolean c, AEItemKey k) { nutrition = n; saturation = s; canAlwaysEat = c; key = k; }
    }
}
