/*
 * Feeds a player each food kind, one item each, that the loaded SOL mods have not yet recorded,
 * taking the items from the Sophisticated Backpacks in the player's inventory. eatAllUneatenFoods
 * runs the whole pass. findBackpackHandlers gathers each backpack's inventory handler, and
 * collectFoods builds a table of nutrition, saturation and the always-edible flag per item. After
 * filtering and sorting, extractFromBackpacks removes one item at a time, which is then eaten
 * through FoodHelper and recorded through SOLCompat. The method also sets the shared
 * Config.storageFound and Config.allEaten flags, messages the player and logs the results.
 */
package com.dratemex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

/**
 * 精妙背包食物提取器
 * 从玩家物品栏中的精妙背包里提取食物
 */
public class SOPHFoodFinder {

    /**
     * 扫描所有背包，提取并食用所有未食用过的食物
     * @return 本次食用的新食物数量
     */
    public static int eatAllUneatenFoods(ServerPlayer player) {
        // 1. 收集所有精妙背包 handler
        List<IItemHandler> backpackHandlers = findBackpackHandlers(player);
        // An empty list ends the pass at once and leaves Config.storageFound as it was. Past this
        // point the flag is set, and if no SOL mod is loaded the method returns 0 before reading
        // any food.
        if (backpackHandlers.isEmpty()) return 0;
        // 标记：至少找到了一个背包
        Config.storageFound = true;
        
        // 2. 没有 SOL Mod，跳过
        if (!SOLCompat.hasAny()) return 0;
        
        // 3. 记录初始状态
        int eatenBefore = SOLCompat.getEatenCount(player);
        
        // 4. 收集所有食物
        Map<Item, FoodProps> allFoods = new LinkedHashMap<>();
        // LinkedHashMap keeps the order in which items were first seen across backpacks. Because
        // collectFoods skips items already present, each food kind appears once even when several
        // backpacks hold it.
        for (IItemHandler handler : backpackHandlers) {
            collectFoods(handler, allFoods);
        }
        if (allFoods.isEmpty()) return 0;
        
        // 5. 过滤：黑名单 / 总是可食用 / 已吃过
        List<Item> uneatenFoods = new ArrayList<>();
        int skippedEaten = 0, skippedBlacklist = 0, skippedAlways = 0;
        
        for (Map.Entry<Item, FoodProps> entry : allFoods.entrySet()) {
            Item item = entry.getKey();
            
            ResourceLocation regName = ForgeRegistries.ITEMS.getKey(item);
            // Items missing from the registry are dropped without being counted in any skip total.
            if (regName == null) continue;
            
            if (Config.isBlacklisted(regName.toString())) {
                skippedBlacklist++;
                continue;
            }
            
            // The filters run in the order blacklist, always-edible, eaten, so each skipped item
            // is counted under the first rule it meets. The reflective eaten check is made only
            // for items that pass both config checks.
            if (Config.SKIP_ALWAYS_EDIBLE.get() && entry.getValue().canAlwaysEat) {
                skippedAlways++;
                continue;
            }
            
            if (SOLCompat.hasEaten(player, item)) {
                skippedEaten++;
                continue;
            }
            
            uneatenFoods.add(item);
        }
        
        DrateMex.LOGGER.info("SOPH: 玩家 {} - 背包中食物{}种: 已吃{} 黑名单{} 永恒{} → 未吃{}种",
            player.m_7755_().getString(), allFoods.size(),
            skippedEaten, skippedBlacklist, skippedAlways, uneatenFoods.size());
        
        // This is reached whenever no food passed the filters, whether each was blacklisted,
        // always edible or already eaten. allEaten is never cleared in this method.
        if (uneatenFoods.isEmpty()) {
            // 标记：找到了背包+全是吃过的食物
            Config.allEaten = true;
            return 0;
        }
        
        // 6. 按营养/饱食度排序（高能优先）
        uneatenFoods.sort((a, b) -> {
            // The score is nutrition plus twice nutrition times saturation, sorted highest first.
            // For example, nutrition 6 with saturation 0.6 scores 6 + 7.2 = 13.2, which ranks
            // ahead of nutrition 8 with saturation 0.1 at 8 + 1.6 = 9.6.
            FoodProps fa = allFoods.get(a);
            FoodProps fb = allFoods.get(b);
            double sa = fa.nutrition + fa.nutrition * fa.saturation * 2.0;
            double sb = fb.nutrition + fb.nutrition * fb.saturation * 2.0;
            return Double.compare(sb, sa);
        });
        
        // 7. 逐个从背包提取并食用
        int eaten = 0;
        int extractFail = 0;
        ServerLevel serverLevel = player.m_284548_();
        // Timing starts after filtering and sorting, so elapsed covers extraction, eating, the SOL
        // updates, effect removal and the final count.
        long t0 = System.currentTimeMillis();
        
        for (Item item : uneatenFoods) {
            ItemStack extracted = extractFromBackpacks(backpackHandlers, item);
            // An empty result means no handler gave up one of this item. The item is counted as an
            // extraction failure and is not eaten.
            if (extracted.m_41619_()) {
                extractFail++;
                continue;
            }
            
            // FoodHelper receives a copy of the single extracted item, and SOLCompat.addFood then
            // records the kind with each loaded SOL mod.
            FoodHelper.eatAndReturnRemainder(player, extracted.m_41777_());
            SOLCompat.addFood(player, item);
            eaten++;
            
            if (Config.PLAY_SOUND.get()) {
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                    SoundEvents.f_11912_, SoundSource.PLAYERS, 1.0F, 
                    0.8F + player.m_217043_().m_188501_() * 0.4F);
            }
        }
        
        // 8. 健康修饰 + 同步 + 清除药水效果
        if (eaten > 0) {
            // Health and sync run once after the loop rather than after each food, so one update
            // covers the whole batch.
            SOLCompat.updateHealth(player);
            SOLCompat.sync(player);
        }
        
        if (Config.CLEAR_EFFECTS.get() && eaten > 0) {
            // The effects are copied into a new list first, so the loop does not walk the
            // collection it is removing from.
            Collection<MobEffectInstance> effects = new ArrayList<>(player.m_21220_());
            for (MobEffectInstance effect : effects) {
                player.m_21195_(effect.m_19544_());
            }
        }
        // This is read after sync, so the message and log show the updated count. It can be -1
        // when no mod reports a count.
        int eatenAfter = SOLCompat.getEatenCount(player);
        long elapsed = System.currentTimeMillis() - t0;
        
        // 9. 通知
        if (eaten > 0) {
            double diversity = SOLCompat.getDiversity(player);
            // Diversity is appended, to one decimal place, only when getDiversity returns 0 or
            // more, which needs ApplePie.
            String msg = "§6◆ [精妙背包] 已食用 " + eaten + " 种新食物！(总共吃过 " 
                + eatenAfter + " 种，耗时 " + elapsed + "ms" 
                + (diversity >= 0 ? "，多样性 " + String.format("%.1f", diversity) : "")
                + (Config.CLEAR_EFFECTS.get() ? "，已清除药水效果" : "")
                + ")";
            player.m_5661_(Component.m_237113_(msg), true);
        }
        
        DrateMex.LOGGER.info("SOPH: 玩家 {} 吃了 {} 种新食物 ({}→{}), 中共{}种食物, 提取失败{}种, 耗时{}ms",
            player.m_7755_().getString(), eaten, eatenBefore, eatenAfter,
            allFoods.size(), extractFail, elapsed);
        
        return eaten;
    }
    
    // ==================== 内部工具 ====================
    
    private static List<IItemHandler> findBackpackHandlers(ServerPlayer player) {
        List<IItemHandler> handlers = new ArrayList<>();
        // Only the player's own inventory slots are scanned. Each non-empty stack is asked for the
        // backpack capability.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            getBackpackHandler(stack).ifPresent(handlers::add);
        }
        return handlers;
    }
    
    private static Optional<IItemHandler> getBackpackHandler(ItemStack stack) {
        try {
            // Any exception from the capability lookup is swallowed and treated as "not a
            // backpack".
            LazyOptional<IBackpackWrapper> cap = stack.getCapability(CapabilityBackpackWrapper.getCapabilityInstance());
            if (cap.isPresent()) {
                IBackpackWrapper wrapper = cap.orElse(null);
                if (wrapper != null) {
                    return Optional.of(wrapper.getInventoryHandler());
                }
            }
        } catch (Exception ignored) {}
        return Optional.empty();
    }
    
    private static void collectFoods(IItemHandler handler, Map<Item, FoodProps> out) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.m_41619_()) continue;
            Item item = stack.m_41720_();
            if (!item.m_41472_()) continue;
            // The first stack of an item fixes its FoodProps. Later stacks of the same item, in
            // this or another backpack, are skipped.
            if (out.containsKey(item)) continue;
            
            FoodProperties props = item.m_41473_();
            // Edible items without food properties are left out of the table, so they are never
            // eaten.
            if (props != null) {
                out.put(item, new FoodProps(
                    props.m_38744_(),
                    props.m_38745_(),
                    props.m_38747_()
                ));
            }
        }
    }
    
    private static ItemStack extractFromBackpacks(List<IItemHandler> handlers, Item item) {
        for (IItemHandler handler : handlers) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                // Backpacks are searched in inventory order and slots in index order, and the
                // first non-empty single-item extraction wins. Passing false as the simulate
                // argument removes the item for real.
                if (stack.m_41720_() == item) {
                    ItemStack extracted = handler.extractItem(slot, 1, false);
                    if (!extracted.m_41619_()) return extracted;
                }
            }
        }
        return ItemStack.f_41583_;
    }
    
    /**
     * Holds the three values the filter and the sort need, stored once per item kind in the
     * allFoods map.
     */
    private static class FoodProps {
        final int nutrition;
        final float saturation;
        final boolean canAlwaysEat;
        FoodProps(int n, float s, boolean a) {
            this.nutrition = n;
            this.saturation = s;
            this.canAlwaysEat = a;
        }
    }
}
