/*
 * Finds Sophisticated Storage block entities in a cube around the player, pools the food items
 * they hold, and feeds the player one unit of each food that SOLCompat does not yet record as
 * eaten. findSophStorageHandlers supplies the item handlers. collectFoods merges their contents
 * into one map keyed by item, and both the filter and the sort read that map. extractFromHandlers
 * then pulls single units from the same handler list. Config.storageFound and Config.allEaten are
 * set as side effects, and the SOLCompat health update and sync run once after the loop, not per
 * item.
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
 * SophisticatedStorage 集成模块 - 通过 SOL 共享数据统计食物多样性。
 *
 * 通过 Forge Capability (ITEM_HANDLER) 扫描附近的 SophisticatedStorage 容器。
 */
public class SophStorageFoodFinder {

    /**
     * Half-width of the scanned cube in blocks, giving 21 positions per axis, so 9,261 positions
     * are tested on each call.
     */
    private static final int SCAN_RADIUS = 10;

    /**
     * Returns how many distinct new foods were eaten. The result is 0 when no container is found,
     * none holds food, nothing is new, or every extraction fails.
     */
    public static int eatAllUneatenFoods(ServerPlayer player) {
        List<IItemHandler> handlers = findSophStorageHandlers(player);
        if (handlers.isEmpty()) {
            return 0;
        }
        // Set as soon as any container is found, even if that container then holds no food.
        Config.storageFound = true;

        // Insertion order is container order, then slot order. Foods with equal scores keep this
        // order after the stable sort below.
        Map<Item, FoodProps> allFoods = new LinkedHashMap<>();
        for (IItemHandler handler : handlers) {
            collectFoods(handler, allFoods);
        }

        if (allFoods.isEmpty()) {
            return 0;
        }

        List<Item> uneatenFoods = new ArrayList<>();
        int skippedEaten = 0, skippedBlacklist = 0, skippedAlways = 0;

        for (var entry : allFoods.entrySet()) {
            Item item = entry.getKey();
            ResourceLocation regName = ForgeRegistries.ITEMS.getKey(item);
            // Items with no registry key are dropped without being counted in any skip total.
            if (regName == null) continue;

            // The order of the checks decides which counter a food lands in: a blacklisted food
            // that was already eaten counts as blacklisted, not as eaten.
            if (Config.isBlacklisted(regName.toString())) { skippedBlacklist++; continue; }
            if (Config.SKIP_ALWAYS_EDIBLE.get() && entry.getValue().canAlwaysEat) { skippedAlways++; continue; }
            if (SOLCompat.hasEaten(player, item)) { skippedEaten++; continue; }
            uneatenFoods.add(item);
        }

        DrateMex.LOGGER.info("SophStorage: 玩家 {} - 精妙存储中食物{}种: 已吃{} 黑名单{} 永恒{} → 未吃{}种",
                player.m_7755_().getString(), allFoods.size(), skippedEaten, skippedBlacklist, skippedAlways, uneatenFoods.size());

        if (uneatenFoods.isEmpty()) {
            Config.allEaten = true;
            return 0;
        }

        // Scores each food as nutrition plus twice nutrition times saturation and sorts highest
        // first. For example, nutrition 8 with saturation 0.8 scores 8 + 12.8 = 20.8 and goes
        // before nutrition 6 with saturation 0.6, which scores 6 + 7.2 = 13.2.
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
            ItemStack extracted = extractFromHandlers(handlers, item);
            // A failed extraction only raises extractFail. The food is never passed to addFood, so
            // it stays uneaten and is tried again on a later call.
            if (extracted.m_41619_()) { extractFail++; continue; }

            FoodHelper.eatAndReturnRemainder(player, extracted.m_41777_());
            SOLCompat.addFood(player, item);
            eaten++;

            if (Config.PLAY_SOUND.get()) {
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11912_, SoundSource.PLAYERS, 1.0F, 0.8F + player.m_217043_().m_188501_() * 0.4F);
            }
        }

        // Health update and sync run once for the whole batch, and only when at least one food was
        // eaten.
        if (eaten > 0) { SOLCompat.updateHealth(player); SOLCompat.sync(player); }

        if (Config.CLEAR_EFFECTS.get() && eaten > 0) {
            // The effects are copied first, so removing them does not modify the collection being
            // iterated.
            Collection<MobEffectInstance> effects = new ArrayList<>(player.m_21220_());
            for (MobEffectInstance effect : effects) {
                player.m_21195_(effect.m_19544_());
            }
        }

        // Read after the addFood calls, so the total already includes this batch.
        int eatenAfter = SOLCompat.getEatenCount(player);
        long elapsed = System.currentTimeMillis() - t0;

        if (eaten > 0) {
            double diversity = SOLCompat.getDiversity(player);
            // A negative diversity value leaves the diversity part out of the message.
            String msg = "§3◆ [精妙存储] 已食用 " + eaten + " 种新食物！(总共吃过 " + eatenAfter + " 种，耗时 " + elapsed + "ms"
                    + (diversity >= 0 ? "，多样性 " + String.format("%.1f", diversity) : "")
                    + (Config.CLEAR_EFFECTS.get() ? "，已清除药水效果" : "") + ")";
            player.m_5661_(Component.m_237113_(msg), true);
        }

        DrateMex.LOGGER.info("SophStorage: 玩家 {} 吃了 {} 种新食物 (总共{}), 共{}个容器, 提取失败{}种, 耗时{}ms",
                player.m_7755_().getString(), eaten, eatenAfter, handlers.size(), extractFail, elapsed);

        return eaten;
    }

    /**
     * Collects handlers in dx, then dy, then dz ascending order, and only from positions that
     * Config.canAccessBlock allows.
     */
    private static List<IItemHandler> findSophStorageHandlers(ServerPlayer player) {
        List<IItemHandler> result = new ArrayList<>();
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
                    // Block entities are matched by the package prefix of their class name, so any
                    // block entity class under that package qualifies if it exposes an item
                    // handler.
                    if (!className.startsWith("net.p3pp3rf1y.sophisticatedstorage.")) continue;
                    be.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(result::add);
                }
            }
        }
        return result;
    }

    /**
     * Adds each edible item once. The first stack seen supplies its FoodProps, and later stacks of
     * the same item are ignored.
     */
    private static void collectFoods(IItemHandler handler, Map<Item, FoodProps> out) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.m_41619_()) continue;

            Item item = stack.m_41720_();
            if (!item.m_41472_() || out.containsKey(item)) continue;

            FoodProperties props = item.m_41473_();
            if (props == null) continue;
            out.put(item, new FoodProps(props.m_38744_(), props.m_38745_(), props.m_38747_()));
        }
    }

    /**
     * Takes one unit from the first slot, searching handlers in list order, whose stack is the
     * same Item; stacks are matched by item identity only, ignoring tag data. extractItem with
     * simulate set to false really removes the unit. A matching slot that yields nothing is passed
     * over and the search goes on.
     */
    private static ItemStack extractFromHandlers(List<IItemHandler> handlers, Item item) {
        for (IItemHandler handler : handlers) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (stack.m_41720_() == item) {
                    ItemStack extracted = handler.extractItem(slot, 1, false);
                    if (!extracted.m_41619_()) {
                        return extracted;
                    }
                }
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Holds the three values the filter and the sort read, so FoodProperties is read only once per
     * item.
     */
    private static class FoodProps {
        final int nutrition;
        final float saturation;
        final boolean canAlwaysEat;

        FoodProps(int nutrition, float saturation, boolean canAlwaysEat) {
            this.nutrition = nutrition;
            this.saturation = saturation;
            this.canAlwaysEat = canAlwaysEat;
        }
    }
}
