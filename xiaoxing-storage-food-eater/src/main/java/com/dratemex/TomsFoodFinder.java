/*
 * Feeds the player one unit of each not-yet-eaten food stored in a single Tom's Simple Storage
 * network, reached through one StorageTerminalBlockEntity. findTerminal picks that terminal from
 * the open menu, nearby blocks or a bound wireless terminal. getStacks then lists the network's
 * contents, and collectFoods reduces them to one entry per edible item. The same filter, sort and
 * eat sequence as the Sophisticated Storage path follows, with extractFromTerminal pulling one
 * unit per food. Only the first terminal found is used, so foods in other networks are not
 * considered on that call.
 */
package com.dratemex;

import com.tom.storagemod.gui.StorageTerminalMenu;
import com.tom.storagemod.item.WirelessTerminal;
import com.tom.storagemod.tile.StorageTerminalBlockEntity;
import com.tom.storagemod.util.StoredItemStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tom's Simple Storage Mod 集成模块 - 通过 SOL 共享数据统计食物多样性。
 *
 * 工作方式：
 * 1. 检测玩家打开的 StorageTerminalMenu
 * 2. 如果没打开，扫描附近 10 格范围内的 StorageTerminalBlockEntity 方块
 * 3. 扫描玩家手持/背包中绑定的无线终端
 * 4. 通过 terminal.getStacks() 遍历网络中所有物品
 * 5. 增量吃食物：每次只处理未吃过的食物
 */
public class TomsFoodFinder {

    /** 扫描半径 */
    private static final int SCAN_RADIUS = 10;

    /**
     * Returns how many new foods were eaten. An exception from getStacks is logged at debug level
     * and gives 0 instead of propagating.
     */
    public static int eatAllUneatenFoods(ServerPlayer player) {
        // 尝试从多个来源找到 StorageTerminalBlockEntity
        StorageTerminalBlockEntity terminal = findTerminal(player);
        if (terminal == null) return 0;
        // Set as soon as a terminal is found, before its contents are known.
        Config.storageFound = true;

        // 获取网络中所有存储的物品
        Map<StoredItemStack, Long> stacks;
        try {
            stacks = terminal.getStacks();
        } catch (Exception e) {
            DrateMex.LOGGER.debug("Tom's: 获取物品列表失败: {}", e.getMessage());
            return 0;
        }

        if (stacks == null || stacks.isEmpty()) return 0;

        // 确保 SOL 可用
        if (!SOLCompat.hasAny()) return 0;

        // Captured before eating, so the final log can show the before and after totals.
        int eatenBefore = SOLCompat.getEatenCount(player);

        // 收集所有可食用物品及其属性（去重）
        Map<Item, FoodProps> allFoods = new LinkedHashMap<>();
        collectFoods(stacks, allFoods);

        if (allFoods.isEmpty()) return 0;

        // 过滤：未吃过 + 不在黑名单 + 非永恒可食用
        List<Item> uneatenFoods = new ArrayList<>();
        int skippedEaten = 0, skippedBlacklist = 0, skippedAlways = 0;

        for (var entry : allFoods.entrySet()) {
            Item item = entry.getKey();
            ResourceLocation regName = ForgeRegistries.ITEMS.getKey(item);
            if (regName == null) continue;

            // The check order decides the counters: a blacklisted food counts as blacklisted even
            // if it was already eaten.
            if (Config.isBlacklisted(regName.toString())) { skippedBlacklist++; continue; }
            if (Config.SKIP_ALWAYS_EDIBLE.get() && entry.getValue().canAlwaysEat) { skippedAlways++; continue; }
            if (SOLCompat.hasEaten(player, item)) { skippedEaten++; continue; }
            uneatenFoods.add(item);
        }

        DrateMex.LOGGER.info("Tom's: 玩家 {} - 网络中食物{}种: 已吃{} 黑名单{} 永恒{} → 未吃{}种",
                player.m_7755_().getString(), allFoods.size(), skippedEaten, skippedBlacklist, skippedAlways, uneatenFoods.size());

        if (uneatenFoods.isEmpty()) {
            Config.allEaten = true;
            return 0;
        }

        // 排序：单次恢复效果降序
        uneatenFoods.sort((a, b) -> {
            FoodProps fa = allFoods.get(a), fb = allFoods.get(b);
            double sa = fa.nutrition + fa.nutrition * fa.saturation * 2.0;
            double sb = fb.nutrition + fb.nutrition * fb.saturation * 2.0;
            return Double.compare(sb, sa);
        });

        // 逐个提取食物并吃下
        int eaten = 0;
        int extractFail = 0;
        ServerLevel serverLevel = player.m_284548_();
        long t0 = System.currentTimeMillis();

        for (Item item : uneatenFoods) {
            ItemStack extracted = extractFromTerminal(terminal, item);
            // A food whose extraction fails is not passed to addFood, so it stays uneaten and is
            // retried on the next call.
            if (extracted.m_41619_()) { extractFail++; continue; }

            FoodHelper.eatAndReturnRemainder(player, extracted);
            SOLCompat.addFood(player, item);
            eaten++;

            if (Config.PLAY_SOUND.get()) {
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11912_, SoundSource.PLAYERS, 1.0F, 0.8F + player.m_217043_().m_188501_() * 0.4F);
            }
        }

        // Runs once per batch, only when something was eaten.
        if (eaten > 0) { SOLCompat.updateHealth(player); SOLCompat.sync(player); }

        // 清除所有药水效果
        if (Config.CLEAR_EFFECTS.get() && eaten > 0) {
            // Copied before the loop, so removing effects does not modify the collection being
            // iterated.
            Collection<MobEffectInstance> effects = new ArrayList<>(player.m_21220_());
            for (MobEffectInstance effect : effects) {
                player.m_21195_(effect.m_19544_());
            }
        }

        // Read after the addFood calls, so it includes this batch.
        int eatenAfter = SOLCompat.getEatenCount(player);
        long elapsed = System.currentTimeMillis() - t0;

        if (eaten > 0) {
            double diversity = SOLCompat.getDiversity(player);
            // A negative diversity value leaves the diversity part out of the message.
            String msg = "§c◆ [汤姆存储] 已食用 " + eaten + " 种新食物！(总共吃过 " + eatenAfter + " 种，耗时 " + elapsed + "ms"
                    + (diversity >= 0 ? "，多样性 " + String.format("%.1f", diversity) : "")
                    + (Config.CLEAR_EFFECTS.get() ? "，已清除药水效果" : "") + ")";
            player.m_5661_(Component.m_237113_(msg), true);
        }

        DrateMex.LOGGER.info("Tom's: 玩家 {} 吃了 {} 种新食物 ({}→{}), 网络中共{}种食物, 提取失败{}种, 耗时{}ms",
                player.m_7755_().getString(), eaten, eatenBefore, eatenAfter, allFoods.size(), extractFail, elapsed);

        return eaten;
    }

    /**
     * 查找可用的 StorageTerminalBlockEntity。
     *
     * 优先级：
     * 1. 玩家打开的 StorageTerminalMenu
     * 2. 附近 10 格内的存储终端方块
     * 3. 玩家手持/背包中绑定的无线终端
     */
    private static StorageTerminalBlockEntity findTerminal(ServerPlayer player) {
        // 1. 检查玩家打开的终端（只处理 StorageTerminalMenu）
        if (player.f_36096_ instanceof StorageTerminalMenu menu) {
            // Any exception while reading the open menu is swallowed, so the search falls through
            // to the block scan.
            try {
                StorageTerminalBlockEntity term = menu.getTerminal();
                // Every source is accepted only when m_58901_ is false and canInteractWith(player)
                // is true.
                if (term != null && !term.m_58901_() && term.canInteractWith(player)) {
                    return term;
                }
            } catch (Exception ignored) {}
        }

        // 2. 扫描附近方块
        ServerLevel level = player.m_284548_();
        BlockPos playerPos = player.m_20183_();

        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    // The first acceptable terminal in scan order wins, not the nearest one. A
                    // terminal at dx -10 is returned before one at dx +1, because dx counts up
                    // from -SCAN_RADIUS.
                    BlockPos pos = playerPos.m_7918_(dx, dy, dz);
                    if (!Config.canAccessBlock(player, pos, level)) continue;
                    BlockEntity be = level.m_7702_(pos);
                    if (be instanceof StorageTerminalBlockEntity term) {
                        if (!term.m_58901_() && term.canInteractWith(player)) {
                            return term;
                        }
                    }
                }
            }
        }

        // 3. 检查玩家背包中的无线终端
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // Inventory slots are checked in index order, and the first bound, reachable wireless
            // terminal wins. If none matches, the offhand stack is tried last. A null result there
            // makes eatAllUneatenFoods return 0.
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            StorageTerminalBlockEntity term = getBoundTerminal(stack, player);
            if (term != null) return term;
        }

        // 4. 检查副手
        return getBoundTerminal(player.m_21206_(), player);
    }

    /**
     * 从 WirelessTerminal 物品获取绑定的终端方块。
     * 通过 NBT 标签读取绑定位置。
     */
    private static StorageTerminalBlockEntity getBoundTerminal(ItemStack stack, ServerPlayer player) {
        // Anything other than a WirelessTerminal, or a stack failing the tag checks, yields null.
        if (!(stack.m_41720_() instanceof WirelessTerminal)) return null;
        if (!stack.m_41782_()) return null;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return null;

        // 读取绑定位置（NBT key: BindX, BindY, BindZ）
        if (!tag.m_128441_("BindX") || !tag.m_128441_("BindY") || !tag.m_128441_("BindZ")) return null;

        // Reached only when all three coordinate keys exist.
        int x = tag.m_128451_("BindX");
        int y = tag.m_128451_("BindY");
        int z = tag.m_128451_("BindZ");
        BlockPos pos = new BlockPos(x, y, z);

        // 获取目标维度的 ServerLevel
        ServerLevel level = player.m_284548_();
        // Without BindDim, the position is looked up in the player's current level.
        if (tag.m_128441_("BindDim")) {
            String dimStr = tag.m_128461_("BindDim");
            ResourceLocation dimId = ResourceLocation.m_135820_(dimStr);
            // A dimension id that parses to null, or a key the server resolves to no level, keeps
            // the player's level instead of failing.
            if (dimId != null) {
                ResourceKey<Level> dimKey = ResourceKey.m_135785_(
                        Registries.f_256858_, dimId);
                ServerLevel resolved = player.m_20194_().m_129880_(dimKey);
                if (resolved != null) level = resolved;
            }
        }

        // 检查是否允许访问该方块
        if (!Config.canAccessBlock(player, pos, level)) return null;

        // The bound position can be any distance away. Config.canAccessBlock is the only gate
        // here, and SCAN_RADIUS does not apply.
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof StorageTerminalBlockEntity term) {
            if (!term.m_58901_() && term.canInteractWith(player)) {
                return term;
            }
        }

        return null;
    }

    /**
     * 从终端的物品列表中收集去重的可食用物品及其属性。
     * 使用 StoredItemStack 的 ItemStack 来获取 Item 引用和 FoodProperties。
     */
    private static void collectFoods(Map<StoredItemStack, Long> stacks, Map<Item, FoodProps> out) {
        // The Long quantities are ignored; only which items appear matters. Each item is added
        // once, with the first entry supplying its FoodProps.
        for (Map.Entry<StoredItemStack, Long> entry : stacks.entrySet()) {
            StoredItemStack storedStack = entry.getKey();
            // Null keys are skipped, not treated as errors.
            if (storedStack == null) continue;

            ItemStack itemStack = storedStack.getStack();
            if (itemStack.m_41619_()) continue;

            Item item = itemStack.m_41720_();
            if (!item.m_41472_() || out.containsKey(item)) continue;

            FoodProperties props = item.m_41473_();
            if (props == null) continue;
            out.put(item, new FoodProps(props.m_38744_(), props.m_38745_(), props.m_38747_()));
        }
    }

    /**
     * 从终端中提取 1 个指定物品。
     *
     * 使用 pullStack 从网络中提取物品到 ItemStack。
     */
    private static ItemStack extractFromTerminal(StorageTerminalBlockEntity terminal, Item item) {
        // Asks for exactly one unit. Returns the empty stack when both pulls miss or when either
        // one throws.
        try {
            // 构造请求用的 StoredItemStack
            StoredItemStack request = new StoredItemStack(new ItemStack(item, 1), 1L);

            StoredItemStack result = terminal.pullStack(request, 1L);
            // A null result, or a quantity of zero, counts as a miss and falls through to the
            // fuzzy pull.
            if (result != null && result.getQuantity() > 0L) {
                ItemStack extracted = result.getStack();
                if (!extracted.m_41619_()) return extracted;
            }

            // 精确 NBT 未命中时回退到模糊提取
            result = terminal.pullStackFuzzy(request, 1L);
            if (result != null && result.getQuantity() > 0L) {
                ItemStack extracted = result.getStack();
                if (!extracted.m_41619_()) return extracted;
            }
        } catch (Exception e) {
            // Logged only at debug level. The caller sees an empty stack and counts the food in
            // extractFail.
            DrateMex.LOGGER.debug("Tom's: 提取异常: {}", e.getMessage());
        }
        return ItemStack.f_41583_;
    }

    /**
     * Holds the values the filter and the sort read, captured once per item.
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
