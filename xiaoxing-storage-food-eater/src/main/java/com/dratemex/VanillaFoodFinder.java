/*
 * Scans a cube around a server player for vanilla chests, barrels, shulker boxes and hoppers and
 * gathers the distinct foods they hold. It drops blacklisted foods, always-edible foods when that
 * option is on, and foods the player has already eaten, then eats one of each remaining food from
 * storage, highest score first. findNearbyHandlers builds the handler list once, and collectFoods
 * and extractFromHandlers both walk that same list. Results are reported through the shared Config
 * flags, log lines, an action-bar message and the returned count.
 */
package com.dratemex;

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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 原版搜索引擎 — 范围内一次性吸干 + 去重智能排序 + 安全防护
 *
 *   PLAY_SOUND, CLEAR_EFFECTS, SKIP_ALWAYS_EDIBLE
 *   storageFound/allEaten 标志
 */
public class VanillaFoodFinder {

    /**
     * Offsets run from -10 to 10 on each axis, so each call checks 21 × 21 × 21 = 9261 positions.
     */
    private static final int SCAN_RADIUS = 10;

    /**
     * Returns 0 when there is no container, no food or nothing uneaten; otherwise returns the
     * number of distinct foods actually extracted and eaten.
     */
    public static int eatAllUneatenFoods(ServerPlayer player) {
        List<ItemHandlerRef> handlers = findNearbyHandlers(player);
        if (handlers.isEmpty()) return 0;

        // Set as soon as any container is found, even one with no food; allEaten is set only when
        // foods exist but every one is filtered out.
        Config.storageFound = true;

        // Insertion order keeps the container scan order, and that order decides ties in the
        // stable sort below.
        Map<Item, FoodProps> allFoods = new LinkedHashMap<>();
        for (ItemHandlerRef ref : handlers) {
            collectFoods(ref.handler, allFoods);
        }
        if (allFoods.isEmpty()) return 0;

        // 过滤已吃 / 黑名单 / 永恒
        List<Item> uneatenFoods = new ArrayList<>();
        int skippedEaten = 0;
        int skippedBlacklist = 0;
        int skippedAlways = 0;
        for (var entry : allFoods.entrySet()) {
            Item item = entry.getKey();
            ResourceLocation regName = ForgeRegistries.ITEMS.getKey(item);
            // Items without a registry name are skipped without being counted in any of the three
            // tallies.
            if (regName == null) continue;
            if (Config.isBlacklisted(regName.toString())) { skippedBlacklist++; continue; }
            if (Config.SKIP_ALWAYS_EDIBLE.get() && entry.getValue().canAlwaysEat) { skippedAlways++; continue; }
            if (SOLCompat.hasEaten(player, item)) { skippedEaten++; continue; }
            uneatenFoods.add(item);
        }

        DrateMex.LOGGER.info("Vanilla: 玩家 {} - 容器中食物{}种: 已吃{} 黑名单{} 永恒{} → 未吃{}种",
                player.m_7755_().getString(), allFoods.size(), skippedEaten, skippedBlacklist,
                skippedAlways, uneatenFoods.size());

        if (uneatenFoods.isEmpty()) { Config.allEaten = true; return 0; }

        // Sorts in descending order of nutrition × (1 + 2 × saturation), so nutrition 8 with
        // saturation 0.8 scores 8 + 12.8 = 20.8 and comes before nutrition 4 with saturation 0.3,
        // which scores 4 + 2.4 = 6.4.
        uneatenFoods.sort((a, b) -> {
            FoodProps fa = allFoods.get(a);
            FoodProps fb = allFoods.get(b);
            double sa = fa.nutrition + fa.nutrition * fa.saturation * 2.0;
            double sb = fb.nutrition + fb.nutrition * fb.saturation * 2.0;
            return Double.compare(sb, sa);
        });

        int eaten = 0;
        int extractFail = 0;
        ServerLevel serverLevel = player.m_284548_();
        // Taken after filtering and sorting, so the reported time covers eating and cleanup but
        // not the container scan.
        long t0 = System.currentTimeMillis();

        for (Item item : uneatenFoods) {
            ItemStack extracted = extractFromHandlers(handlers, item);
            // A food seen during collection may no longer be extractable, so it is counted as a
            // failure and is not eaten.
            if (extracted.m_41619_()) { extractFail++; continue; }

            FoodHelper.eatAndReturnRemainder(player, extracted.m_41777_());
            SOLCompat.addFood(player, item);
            eaten++;

            // 音效
            if (Config.PLAY_SOUND.get()) {
                // Pitch is 0.8 plus 0.4 times the random value, so a value of 0.5 gives a pitch of
                // 1.0.
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11912_, SoundSource.PLAYERS, 1.0f, 0.8f + player.m_217043_().m_188501_() * 0.4f);
            }
        }

        // Health update and sync run once after the loop rather than once per food, and are
        // skipped when nothing was eaten.
        if (eaten > 0) {
            SOLCompat.updateHealth(player);
            SOLCompat.sync(player);
        }

        if (Config.CLEAR_EFFECTS.get() && eaten > 0) {
            // Iterating a copy keeps the loop independent of removals made through the player
            // while it runs.
            Collection<MobEffectInstance> effects = new ArrayList<>(player.m_21220_());
            for (MobEffectInstance effect : effects) {
                player.m_21195_(effect.m_19544_());
            }
        }

        int eatenAfter = SOLCompat.getEatenCount(player);
        long elapsed = System.currentTimeMillis() - t0;

        if (eaten > 0) {
            double diversity = SOLCompat.getDiversity(player);
            // A negative diversity leaves that part out of the message.
            String msg = "§a◆ [箱子] 已食用 " + eaten + " 种新食物！" +
                    "(总共吃过 " + eatenAfter + " 种，耗时 " + elapsed + "ms" +
                    (diversity >= 0 ? "，多样性 " + String.format("%.1f", diversity) : "") +
                    (Config.CLEAR_EFFECTS.get() ? "，已清除药水效果" : "") + ")";
            player.m_5661_(Component.m_237113_(msg), true);
        }

        DrateMex.LOGGER.info("Vanilla: 玩家 {} 吃了 {} 种新食物 (总共{}), 共扫描{}个容器, 提取失败{}种, 耗时{}ms",
                player.m_7755_().getString(), eaten, eatenAfter, handlers.size(), extractFail, elapsed);
        return eaten;
    }

    private static List<ItemHandlerRef> findNearbyHandlers(ServerPlayer player) {
        List<ItemHandlerRef> result = new ArrayList<>();
        ServerLevel level = player.m_284548_();
        BlockPos playerPos = player.m_20183_();

        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    BlockPos pos = playerPos.m_7918_(dx, dy, dz);
                    if (!Config.canAccessBlock(player, pos, level)) continue;

                    BlockEntity be = level.m_7702_(pos);
                    if (be == null) continue;

                    String className = be.getClass().getName();
                    if (!isAllowedContainer(className)) continue;

                    be.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
                        result.add(new ItemHandlerRef(handler, pos));
                    });
                }
            }
        }
        return result;
    }

    /**
     * Compares the runtime class name by prefix, so only block entities whose class name begins
     * with one of these four names are accepted.
     */
    private static boolean isAllowedContainer(String className) {
        return className.startsWith("net.minecraft.world.level.block.entity.ChestBlockEntity") ||
                className.startsWith("net.minecraft.world.level.block.entity.BarrelBlockEntity") ||
                className.startsWith("net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity") ||
                className.startsWith("net.minecraft.world.level.block.entity.HopperBlockEntity");
    }

    private static void collectFoods(IItemHandler handler, Map<Item, FoodProps> out) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.m_41619_()) continue;
            Item item = stack.m_41720_();
            // The first stack of an item wins, and later stacks of the same item in any container
            // leave its recorded properties unchanged.
            if (!item.m_41472_() || out.containsKey(item)) continue;
            FoodProperties props = item.m_41473_();
            if (props == null) continue;
            out.put(item, new FoodProps(props.m_38744_(), props.m_38745_(), props.m_38747_()));
        }
    }

    /**
     * Takes exactly one item from the first slot, in handler order, that holds the item and yields
     * a non-empty extraction. If a slot yields nothing, the search moves on, and an empty stack
     * comes back when no slot yields anything.
     */
    private static ItemStack extractFromHandlers(List<ItemHandlerRef> handlers, Item item) {
        for (ItemHandlerRef ref : handlers) {
            IItemHandler handler = ref.handler;
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (stack.m_41720_() == item) {
                    ItemStack extracted = handler.extractItem(slot, 1, false);
                    if (!extracted.m_41619_()) return extracted;
                }
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Pairs a handler with its block position; only the handler is read in this class.
     */
    private static class ItemHandlerRef {
        final IItemHandler handler;
        final BlockPos pos;
        ItemHandlerRef(IItemHandler handler, BlockPos pos) { this.handler = handler; this.pos = pos; }
    }

    /**
     * Food values read once during collection and then used both for filtering and for the sort
     * score.
     */
    private static class FoodProps {
        final int nutrition;
        final float saturation;
        final boolean canAlwaysEat;
        FoodProps(int nutrition, float saturation, boolean canAlwaysEat) {
            this.nutrition = nutrition; this.saturation = saturation; this.canAlwaysEat = canAlwaysEat;
        }
    }
}
