/*
 * Finds a Refined Storage network the player can reach, gathers every edible item it stores or can
 * craft, and has the player eat one of each food that SOLCompat has not recorded yet.
 * eatAllUneatenFoods drives the whole path: findPlayerNetwork picks the network, collectFoods
 * builds an insertion-ordered food map, the uneaten list is filtered and sorted by score, and
 * robustExtract pulls one item per food before FoodHelper consumes it. Results go to the static
 * Config flags storageFound and allEaten, to a status-bar message and to log lines.
 */
package com.dratemex;

import com.refinedmods.refinedstorage.api.network.INetwork;
import com.refinedmods.refinedstorage.api.network.INetworkManager;
import com.refinedmods.refinedstorage.api.network.grid.INetworkAwareGrid;
import com.refinedmods.refinedstorage.api.storage.IStorage;
import com.refinedmods.refinedstorage.api.util.Action;
import com.refinedmods.refinedstorage.api.util.IStackList;
import com.refinedmods.refinedstorage.api.util.StackListEntry;
import com.refinedmods.refinedstorage.apiimpl.API;
import com.refinedmods.refinedstorage.container.GridContainerMenu;
import com.refinedmods.refinedstorage.item.NetworkItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class NetworkFoodFinder {

    // ===== 主入口 =====

    public static int eatAllUneatenFoods(ServerPlayer player) {
        // Config.storageFound is set as soon as a network is found, before the SOLCompat check, so
        // it records reachability even when that check returns early.
        INetwork network = findPlayerNetwork(player);
        if (network == null) return 0;
        Config.storageFound = true;
        if (!SOLCompat.hasAny()) return 0;

        int eatenBefore = SOLCompat.getEatenCount(player);
        DrateMex.LOGGER.info("玩家 {} 当前已吃过 {} 种食物", player.m_7755_().getString(), eatenBefore);

        // 1) 收集所有食物 — 同时扫描 RS 的两个缓存：
        //    getList() = 实际物品, getCraftablesList() = RS 可合成的食物
        Map<Item, FoodProps> allFoods = new LinkedHashMap<>();
        collectFoods(network.getItemStorageCache().getList(), allFoods);
        // A food in both lists is added once, because collectFoods skips items already in the map;
        // first-seen order is kept and becomes the tie order for equal scores, since List.sort is
        // stable.
        collectFoods(network.getItemStorageCache().getCraftablesList(), allFoods);

        if (allFoods.isEmpty()) return 0;

        // 2) 过滤黑名单 + 已吃的
        List<Item> uneatenFoods = new ArrayList<>();
        int skippedEaten = 0, skippedBlacklist = 0, skippedAlways = 0;
        for (var entry : allFoods.entrySet()) {
            Item item = entry.getKey();
            ResourceLocation regName = ForgeRegistries.ITEMS.getKey(item);
            // Items without a registry name are dropped and counted in none of the three tallies,
            // so allFoods.size() can exceed the tallies plus the uneaten count.
            if (regName == null) continue;
            if (Config.isBlacklisted(regName.toString())) { skippedBlacklist++; continue; }
            // The checks run in a fixed order, so an item matching several rules is counted only
            // under the first: blacklist, then always-edible (only when SKIP_ALWAYS_EDIBLE is on),
            // then already eaten.
            if (Config.SKIP_ALWAYS_EDIBLE.get() && entry.getValue().canAlwaysEat) { skippedAlways++; continue; }
            if (SOLCompat.hasEaten(player, item)) { skippedEaten++; continue; }
            uneatenFoods.add(item);
        }

        DrateMex.LOGGER.info("玩家 {} - RS中食物{}种: 已吃{} 黑名单{} 永恒{} → 未吃{}种",
                player.m_7755_().getString(), allFoods.size(),
                skippedEaten, skippedBlacklist, skippedAlways, uneatenFoods.size());

        // allEaten is only ever set to true in this method, never cleared.
        if (uneatenFoods.isEmpty()) { Config.allEaten = true; return 0; }

        // 3) 按价值排序（营养 + 饱和度加权）
        //    score = nutrition + nutrition * saturation * 2.0
        uneatenFoods.sort((a, b) -> {
            FoodProps pa = allFoods.get(a), pb = allFoods.get(b);
            // Example: nutrition 6 and saturation 0.6 give 6 + 6 * 0.6 * 2.0 = 13.2, while
            // nutrition 8 and saturation 0.1 give 8 + 1.6 = 9.6, so the first food sorts ahead.
            double scoreA = pa.nutrition + pa.nutrition * pa.saturation * 2.0;
            double scoreB = pb.nutrition + pb.nutrition * pb.saturation * 2.0;
            // Comparing scoreB against scoreA gives descending order, highest score first.
            return Double.compare(scoreB, scoreA);
        });

        // 4) 逐个提取并食用
        int eaten = 0, extractFail = 0;
        ServerLevel serverLevel = player.m_284548_();
        // The timer starts after the network search and food scan, so elapsed covers only
        // extraction, eating, syncing and effect clearing.
        long startTime = System.currentTimeMillis();

        for (Item item : uneatenFoods) {
            ItemStack extracted = robustExtract(network, item);
            // A food that only appears in the craftables list has no stored copy for robustExtract
            // to find, so it lands here, counted as a failure and neither eaten nor recorded.
            if (extracted.m_41619_()) {
                extractFail++;
                DrateMex.LOGGER.info("提取失败: {}", regName(item));
                continue;
            }

            // A copy of the extracted stack is passed, and the remainder the helper returns is not
            // used here.
            FoodHelper.eatAndReturnRemainder(player, extracted.m_41777_());
            // The food is recorded in SOLCompat once the helper returns, and eaten counts it as a
            // new food.
            SOLCompat.addFood(player, item);
            eaten++;

            if (Config.PLAY_SOUND.get()) {
                // Pitch is 0.8 plus up to 0.4 times a random float from the player's random
                // source.
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11912_, SoundSource.PLAYERS,
                        1.0F, 0.8F + player.m_217043_().m_188501_() * 0.4F);
            }
        }

        // 5) 同步 SOL
        if (eaten > 0) {
            // Health update and sync run once after the loop, not per food, and are skipped when
            // nothing was eaten.
            SOLCompat.updateHealth(player);
            SOLCompat.sync(player);
        }

        // 6) 清除药水效果
        if (Config.CLEAR_EFFECTS.get() && eaten > 0) {
            // The effects are copied into a new list first so that removing them does not change
            // the collection being iterated.
            var effects = new ArrayList<>(player.m_21220_());
            for (MobEffectInstance eff : effects) {
                player.m_21195_(eff.m_19544_());
            }
            // The logged count is the size of the snapshot taken before removal.
            DrateMex.LOGGER.info("清除了玩家 {} 身上的 {} 个药水效果",
                    player.m_7755_().getString(), effects.size());
        }

        int eatenAfter = SOLCompat.getEatenCount(player);
        long elapsed = System.currentTimeMillis() - startTime;
        double diversity = SOLCompat.getDiversity(player);

        // 合并为一条状态栏消息
        String msg = "§b◆ [RS] 已食用 " + eaten + " 种新食物！"
                + "(总共吃过 " + eatenAfter + " 种，耗时 " + elapsed + "ms"
                + (diversity >= 0 ? "，多样性 " + String.format("%.1f", diversity) : "")
                + (Config.CLEAR_EFFECTS.get() ? "，已清除药水效果" : "") + ")";
        player.m_5661_(Component.m_237113_(msg), true);

        DrateMex.LOGGER.info("玩家 {} 吃了 {} 种新食物 ({}→{}), 网络中共{}种食物, 未吃{}种, 提取失败{}种, 耗时{}ms",
                player.m_7755_().getString(), eaten, eatenBefore, eatenAfter, allFoods.size(), uneatenFoods.size(), extractFail, elapsed);

        return eaten;
    }

    // 收集所有 isEdible() 的物品
    private static void collectFoods(IStackList<ItemStack> list, Map<Item, FoodProps> out) {
        for (StackListEntry<ItemStack> entry : list.getStacks()) {
            Item item = entry.getStack().m_41720_();
            // Items that are not edible, or are already in the map, are skipped before food
            // properties are read; a null FoodProperties is skipped too.
            if (!item.m_41472_() || out.containsKey(item)) continue;
            FoodProperties fp = item.m_41473_();
            if (fp == null) continue;
            // Entries are keyed by Item, so stacks of one item with different data collapse into a
            // single food.
            out.put(item, new FoodProps(fp.m_38744_(), fp.m_38745_(), fp.m_38747_()));
        }
    }

    // ===== 查找网络 =====

    private static INetwork findPlayerNetwork(ServerPlayer player) {
        // Search order: the open grid menu, then inventory slots by index, then the offhand, then
        // the nearest accessible network in the player's current level; the first running network
        // found wins.
        INetwork n = getNetworkFromOpenContainer(player);
        if (n != null) return n;

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_41619_()) continue;
            n = getNetworkFromItem(s, player);
            if (n != null) return n;
        }

        ItemStack off = player.m_21206_();
        if (!off.m_41619_()) { n = getNetworkFromItem(off, player); if (n != null) return n; }

        return findBestInDim(player.m_284548_(), player.m_20183_(), player);
    }

    private static INetwork getNetworkFromOpenContainer(ServerPlayer player) {
        if (player.f_36096_ instanceof GridContainerMenu) {
            try {
                // The grid field is read by reflection, and any exception leaves the method
                // returning null so the search moves on to items.
                Field f = GridContainerMenu.class.getDeclaredField("grid");
                f.setAccessible(true);
                Object grid = f.get(player.f_36096_);
                if (grid instanceof INetworkAwareGrid awareGrid) {
                    INetwork net = awareGrid.getNetwork();
                    // A network that exists but cannot run counts as not found.
                    if (net != null && net.canRun()) return net;
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    private static INetwork getNetworkFromItem(ItemStack stack, ServerPlayer player) {
        if (!(stack.m_41720_() instanceof NetworkItem)) return null;
        // Only network items holding valid bound coordinates are followed.
        if (!NetworkItem.isValid(stack)) return null;
        try {
            int x = NetworkItem.getX(stack), y = NetworkItem.getY(stack), z = NetworkItem.getZ(stack);
            ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_,
                    NetworkItem.getDimension(stack).m_135782_());
            ServerLevel sl = player.m_20194_().m_129880_(dimKey);
            // Null is returned when the bound level cannot be obtained or its check on the bound
            // position fails, before the network manager is asked.
            if (sl == null || !sl.m_46749_(new BlockPos(x, y, z))) return null;
            INetworkManager mgr = API.instance().getNetworkManager(sl);
            INetwork n = mgr.getNetwork(new BlockPos(x, y, z));
            return (n != null && n.canRun()) ? n : null;
        } catch (Exception e) { return null; }
    }

    private static INetwork findBestInDim(ServerLevel level, BlockPos pos, ServerPlayer player) {
        try {
            INetworkManager mgr = API.instance().getNetworkManager(level);
            INetwork best = null;
            double bestDist = Double.MAX_VALUE;
            for (INetwork n : mgr.all()) {
                // Networks that cannot run, or that Config.canAccessBlock rejects for this player,
                // are skipped.
                if (!n.canRun() || !Config.canAccessBlock(player, n.getPosition(), level)) continue;
                if (pos != null) {
                    double d = pos.m_123331_(n.getPosition());
                    // Keeps the closest network whose distance value is under 1024.0; if none
                    // qualifies, best stays null. With a null position the first accessible
                    // running network is returned without distance checks.
                    if (d < bestDist && d < 1024.0) { bestDist = d; best = n; }
                } else return n;
            }
            return best;
        } catch (Exception e) { return null; }
    }

    // ===== 提取 =====

    private static ItemStack robustExtract(INetwork network, Item item) {
        ItemStack template = new ItemStack(item, 1);

        // 尝试 RS API（模糊匹配 → NBT匹配）
        ItemStack result = network.extractItem(template, 1, 0, Action.PERFORM);
        if (!result.m_41619_()) return result;
        result = network.extractItem(template, 1, 1, Action.PERFORM);
        if (!result.m_41619_()) return result;

        // 逐个 storage 精确尝试
        for (IStorage<ItemStack> storage : network.getItemStorageCache().getStorages()) {
            // Fallback scan: any stored stack of the same Item, whatever its data, is tried in
            // each storage directly.
            for (ItemStack stack : storage.getStacks()) {
                if (stack.m_41720_() == item) {
                    ItemStack exact = stack.m_41777_();
                    // The copy is trimmed to a count of 1 so the request asks for a single item
                    // matching this exact stack, using flag value 1 as in the second attempt
                    // above.
                    exact.m_41764_(1);
                    result = storage.extract(exact, 1, 1, Action.PERFORM);
                    if (!result.m_41619_()) return result;
                    // If the exact match fails, a plain one-item template is tried with flag value
                    // 0, as in the first attempt.
                    result = storage.extract(new ItemStack(item, 1), 1, 0, Action.PERFORM);
                    if (!result.m_41619_()) return result;
                }
            }
        }
        // An empty stack tells the caller that every attempt failed.
        return ItemStack.f_41583_;
    }

    // ===== 调试 =====

    private static String regName(Item item) {
        ResourceLocation r = ForgeRegistries.ITEMS.getKey(item);
        // Used only in log output, so a missing registry name becomes the text unknown.
        return r != null ? r.toString() : "unknown";
    }

    // ===== 内部类 =====

    private static class FoodProps {
        /**
         * Holds the three food values that the filter and the sort score need, copied once per
         * Item in collectFoods.
         */
        final int nutrition;
        final float saturation;
        final boolean canAlwaysEat;
        FoodProps(int n, float s, boolean a) { nutrition=n; saturation=s; canAlwaysEat=a; }
    }
}
