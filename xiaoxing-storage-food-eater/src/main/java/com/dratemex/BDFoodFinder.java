/*
 * Feeds the player, from their primary Beyond Dimensions network, one of each stored food they
 * have not eaten yet. It follows the same steps as the Ars lectern version: collect stored foods,
 * skip blacklisted, always-edible (when enabled) and already-eaten ones, and sort by nutrition +
 * nutrition * saturation * 2 in descending order. It then extracts and eats each food, and syncs
 * SOLCompat, clears effects and messages the player once at the end. Each food keeps the storage
 * key it was found under, so extraction asks for that exact key. It also sets the shared
 * Config.storageFound and Config.allEaten flags.
 */
package com.dratemex;

import com.wintercogs.beyonddimensions.api.dimensionnet.DimensionsNet;
import com.wintercogs.beyonddimensions.api.dimensionnet.UnifiedStorage;
import com.wintercogs.beyonddimensions.api.storage.key.KeyAmount;
import com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * 超越维度网络食物查找器
 *
 * 通过 DimensionsNet.getUnifiedStorage() 获取物品列表，
 * 用 UnifiedStorage.extract 逐种提取1个食物并食用。
 */
public class BDFoodFinder {

    public static int eatAllUneatenFoods(ServerPlayer player) {
        DimensionsNet bdNet;
        try {
            // An exception or a null network returns 0 without setting Config.storageFound.
            bdNet = DimensionsNet.getPrimaryNetFromPlayer(player);
        } catch (Exception ignored) {
            return 0;
        }
        if (bdNet == null) return 0;

        // Set before the storage and SOLCompat checks, so a network counts as found even when it
        // is empty.
        Config.storageFound = true;

        UnifiedStorage storage = bdNet.getUnifiedStorage();
        if (storage == null || storage.isEmpty()) return 0;
        // When SOLCompat.hasAny() returns false, nothing is collected or eaten.
        if (!SOLCompat.hasAny()) return 0;

        // Read only for the final log line, which shows the count going from this value to
        // eatenAfter.
        int eatenBefore = SOLCompat.getEatenCount(player);

        Map<Item, FoodProps> allFoods = new LinkedHashMap<>();
        collectFoods(storage, allFoods);
        if (allFoods.isEmpty()) return 0;

        List<Item> uneatenFoods = new ArrayList<>();
        int skippedEaten = 0, skippedBlacklist = 0, skippedAlways = 0;

        for (var entry : allFoods.entrySet()) {
            Item item = entry.getKey();
            ResourceLocation regName = ForgeRegistries.ITEMS.getKey(item);
            if (regName == null) continue;
            if (Config.isBlacklisted(regName.toString())) { skippedBlacklist++; continue; }
            if (Config.SKIP_ALWAYS_EDIBLE.get() && entry.getValue().canAlwaysEat) { skippedAlways++; continue; }
            if (SOLCompat.hasEaten(player, item)) { skippedEaten++; continue; }
            uneatenFoods.add(item);
        }

        DrateMex.LOGGER.info(
                "BD: 玩家 {} - 维度网络中食物{}种: 已吃{} 黑名单{} 永恒{} → 未吃{}种",
                player.m_7755_().getString(), allFoods.size(),
                skippedEaten, skippedBlacklist, skippedAlways, uneatenFoods.size());

        if (uneatenFoods.isEmpty()) {
            Config.allEaten = true;
            return 0;
        }

        // Highest score first: nutrition 4 with saturation 0.3 scores 4 + 2.4 = 6.4. List.sort is
        // stable, so equal scores keep storage order.
        uneatenFoods.sort((a, b) -> {
            FoodProps fa = allFoods.get(a), fb = allFoods.get(b);
            double sa = fa.nutrition + fa.nutrition * fa.saturation * 2.0;
            double sb = fb.nutrition + fb.nutrition * fb.saturation * 2.0;
            return Double.compare(sb, sa);
        });

        int eaten = 0, extractFail = 0;
        ServerLevel serverLevel = player.m_284548_();
        long t0 = System.currentTimeMillis();

        for (Item item : uneatenFoods) {
            // Extraction uses the key recorded during collection, not a new stack built from the
            // item.
            ItemStack extracted = extractFromBD(storage, allFoods.get(item).key);
            if (extracted.m_41619_()) {
                extractFail++;
                DrateMex.LOGGER.debug("BD: 提取失败: {}", ForgeRegistries.ITEMS.getKey(item));
                continue;
            }

            // The extracted stack goes to FoodHelper as returned. A failed extraction is logged
            // with the registry name, and that food is not recorded as eaten.
            FoodHelper.eatAndReturnRemainder(player, extracted);
            SOLCompat.addFood(player, item);
            eaten++;

            if (Config.PLAY_SOUND.get()) {
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11912_, SoundSource.PLAYERS, 1.0F,
                        0.8F + player.m_217043_().m_188501_() * 0.4F);
            }
        }

        // Runs once per call, and only when at least one food was eaten.
        if (eaten > 0) {
            SOLCompat.updateHealth(player);
            SOLCompat.sync(player);
        }

        // 清除药水效果
        if (Config.CLEAR_EFFECTS.get() && eaten > 0) {
            // Looping over a copy lets each effect be removed without changing the collection
            // being iterated.
            Collection<MobEffectInstance> effects = new ArrayList<>(player.m_21220_());
            for (MobEffectInstance effect : effects) {
                player.m_21195_(effect.m_19544_());
            }
        }

        int eatenAfter = SOLCompat.getEatenCount(player);
        long elapsed = System.currentTimeMillis() - t0;

        // 通过Actionbar通知玩家
        if (eaten > 0) {
            double diversity = SOLCompat.getDiversity(player);
            String msg = "§9◆ [超越维度] 已食用 " + eaten + " 种新食物！(总共吃过 " + eatenAfter + " 种，耗时 " + elapsed + "ms"
                    + (diversity >= 0 ? "，多样性 " + String.format("%.1f", diversity) : "")
                    + (Config.CLEAR_EFFECTS.get() ? "，已清除药水效果" : "") + ")";
            player.m_5661_(Component.m_237113_(msg), true);
        }

        DrateMex.LOGGER.info(
                "BD: 玩家 {} 吃了 {} 种新食物 ({}→{}), 网络中共{}种食物, 提取失败{}种, 耗时{}ms",
                player.m_7755_().getString(), eaten, eatenBefore, eatenAfter,
                allFoods.size(), extractFail, elapsed);

        return eaten;
    }

    private static void collectFoods(UnifiedStorage storage, Map<Item, FoodProps> out) {
        List<KeyAmount> stacks = storage.getStorage();
        for (KeyAmount ka : stacks) {
            // Entries with a zero or negative amount and non-item keys are ignored.
            if (ka.amount() <= 0) continue;
            if (!(ka.key() instanceof ItemStackKey itemKey)) continue;
            Item item = itemKey.getSource();
            if (item == null || !item.m_41472_()) continue;
            // Only the first key met for each item is kept, so later variants of the same item are
            // neither recorded nor tried.
            if (out.containsKey(item)) continue;
            FoodProperties props = item.m_41473_();
            if (props == null) continue;
            out.put(item, new FoodProps(props.m_38744_(), props.m_38745_(), props.m_38747_(), itemKey));
        }
    }

    /**
     * Asks for exactly 1, so the int cast of the returned amount cannot overflow. Returns the
     * empty stack on a null result, zero amount, non-item key, or exception. The key is the one met
     * while collecting, with its tag, so a food stored only as a tagged variant is found.
     */
    private static ItemStack extractFromBD(UnifiedStorage storage, ItemStackKey key) {
        try {
            KeyAmount result = storage.extract(key, 1L, false, false);
            if (result != null && result.amount() > 0 && result.key() instanceof ItemStackKey extractedKey) {
                return extractedKey.copyStackWithCount((int) result.amount());
            }
        } catch (Exception e) {
            DrateMex.LOGGER.debug("BD: 提取异常: {}", e.getMessage());
        }
        return ItemStack.f_41583_;
    }

    /**
     * Besides the scoring values, holds the ItemStackKey that extractFromBD passes to the storage.
     */
    private static class FoodProps {
        final int nutrition;
        final float saturation;
        final boolean canAlwaysEat;
        final ItemStackKey key;
        FoodProps(int n, float s, boolean a, ItemStackKey k) { nutrition = n; saturation = s; canAlwaysEat = a; key = k; }
    }
}
