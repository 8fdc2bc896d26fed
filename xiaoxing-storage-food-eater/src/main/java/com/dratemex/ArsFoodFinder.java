/*
 * Finds an Ars Nouveau storage lectern the player may use and feeds the player one of each stored
 * food they have not eaten yet. It first scans blocks near the player, then bound terminal items
 * in the inventory, offhand and Curios slots, and reaches the lectern only through reflection.
 * Stored foods are filtered through the blacklist, the always-edible option and SOLCompat's eaten
 * record, then sorted by a nutrition score. Each one is pulled out, eaten and recorded, and
 * health, sync, effects and the player message follow once the loop ends. The static flags
 * Config.storageFound and Config.allEaten are set along the way.
 */
package com.dratemex;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

public class ArsFoodFinder {

    /**
     * Half-width of the cube searched around the player: 10 gives 21 positions per axis, so 21 *
     * 21 * 21 = 9261 positions per call.
     */
    private static final int SCAN_RADIUS = 10;

    /**
     * Returns how many distinct foods were eaten, and 0 if no lectern is found, the counts cannot
     * be read, or nothing qualifies.
     */
    public static int eatAllUneatenFoods(ServerPlayer player) {
        Object lectern = findLectern(player);
        if (lectern == null) return 0;
        // Set as soon as a lectern is found, before any food checks, so it stays true even when
        // this call eats nothing.
        Config.storageFound = true;

        // 用反射获取 itemCounts Map
        Map<Item, Long> itemCounts;
        // The counts are read from a public field by reflection, and any failure logs a warning
        // and ends the call with 0.
        try {
            @SuppressWarnings("unchecked")
            Map<Item, Long> counts = (Map<Item, Long>)
                lectern.getClass().getField("itemCounts").get(lectern);
            itemCounts = counts;
        } catch (Exception e) {
            DrateMex.LOGGER.warn("Ars: 获取 itemCounts 失败: {}", e.getMessage());
            return 0;
        }
        if (itemCounts == null || itemCounts.isEmpty()) return 0;

        // Insertion order follows the lectern's map, and containsKey keeps one entry per item.
        // Because List.sort is stable, this order also breaks ties after sorting.
        Map<Item, FoodProps> allFoods = new LinkedHashMap<>();
        for (Map.Entry<Item, Long> entry : itemCounts.entrySet()) {
            Item item = entry.getKey();
            if (item != null && item.m_41472_() && !allFoods.containsKey(item)) {
                FoodProperties props = item.m_41473_();
                if (props == null) continue;
                allFoods.put(item, new FoodProps(props.m_38744_(), props.m_38745_(), props.m_38747_()));
            }
        }
        if (allFoods.isEmpty()) return 0;

        // A food lands in the first bucket that matches: blacklist, then always-edible (only when
        // the option is on), then already eaten. An item with no registry name is dropped without
        // being counted.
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

        DrateMex.LOGGER.info("Ars: 玩家 {} - Bookwyrm中食物{}种: 已吃{} 黑名单{} 永恒{} → 未吃{}种",
                player.m_7755_().getString(), allFoods.size(), skippedEaten, skippedBlacklist, skippedAlways, uneatenFoods.size());

        if (uneatenFoods.isEmpty()) {
            Config.allEaten = true;
            return 0;
        }

        // Sorts by nutrition + nutrition * saturation * 2, highest first: nutrition 6 with
        // saturation 0.6 scores 13.2, so it comes before nutrition 8 with saturation 0.1, which
        // scores 9.6.
        uneatenFoods.sort((a, b) -> {
            FoodProps fa = allFoods.get(a), fb = allFoods.get(b);
            double sa = fa.nutrition + fa.nutrition * fa.saturation * 2.0;
            double sb = fb.nutrition + fb.nutrition * fb.saturation * 2.0;
            return Double.compare(sb, sa);
        });

        int eaten = 0, extractFail = 0;
        ServerLevel serverLevel = player.m_284548_();
        // The timer starts after lookup and filtering, so the reported time covers only the eating
        // loop and what follows.
        long t0 = System.currentTimeMillis();

        // Each food is pulled one at a time. An empty result is counted as a failure and that food
        // is neither eaten nor recorded.
        for (Item item : uneatenFoods) {
            ItemStack extracted = extractFromLectern(lectern, item);
            if (extracted.m_41619_()) {
                extractFail++;
                continue;
            }

            FoodHelper.eatAndReturnRemainder(player, extracted.m_41777_());
            SOLCompat.addFood(player, item);
            eaten++;

            if (Config.PLAY_SOUND.get()) {
                // Pitch is 0.8 plus 0.4 times the drawn value, so a draw of 0.5 gives 1.0.
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11912_, SoundSource.PLAYERS, 1.0F,
                        0.8F + player.m_217043_().m_188501_() * 0.4F);
            }
        }

        // Health update and sync run once after the whole loop, and only if something was eaten.
        if (eaten > 0) {
            SOLCompat.updateHealth(player);
            SOLCompat.sync(player);
        }

        // 清除药水效果
        if (Config.CLEAR_EFFECTS.get() && eaten > 0) {
            // Iterating over a copy lets each effect be removed without changing the collection
            // being looped over.
            Collection<MobEffectInstance> effects = new ArrayList<>(player.m_21220_());
            for (MobEffectInstance effect : effects) {
                player.m_21195_(effect.m_19544_());
            }
        }

        int eatenAfter = SOLCompat.getEatenCount(player);
        long elapsed = System.currentTimeMillis() - t0;
        if (eaten > 0) {
            double diversity = SOLCompat.getDiversity(player);
            // The diversity part appears only when the value is 0 or more. The effects note
            // depends only on the option, since this branch already requires eaten > 0.
            String msg = "§d◆ [新生魔艺] 已食用 " + eaten + " 种新食物！(总共吃过 " + eatenAfter + " 种，耗时 " + elapsed + "ms"
                    + (diversity >= 0 ? "，多样性 " + String.format("%.1f", diversity) : "")
                    + (Config.CLEAR_EFFECTS.get() ? "，已清除药水效果" : "") + ")";
            player.m_5661_(Component.m_237113_(msg), true);
        }
        DrateMex.LOGGER.info("Ars: 玩家 {} 吃了 {} 种新食物 (总共{}), Bookwyrm中{}种食物, 提取失败{}种, 耗时{}ms",
                player.m_7755_().getString(), eaten, eatenAfter, allFoods.size(), extractFail, elapsed);

        return eaten;
    }

    // ===== 反射查找 StorageLecternTile =====

    private static Object findLectern(ServerPlayer player) {
        // Nearby blocks are searched first and bound terminal items second, so a usable lectern in
        // range wins over any terminal binding.
        Object lectern = findNearbyLectern(player);
        if (lectern != null) {
            DrateMex.LOGGER.info("Ars: 附近找到StorageLecternTile");
            return lectern;
        }
        lectern = findLecternFromItems(player);
        if (lectern != null) {
            DrateMex.LOGGER.info("Ars: 通过远程终端找到StorageLecternTile");
            return lectern;
        }
        DrateMex.LOGGER.debug("Ars: 未找到任何StorageLecternTile");
        return null;
    }

    /**
     * Positions are visited with dx, then dy, then dz from -10 upward, and the first usable
     * lectern is returned. Positions that fail Config.canAccessBlock are skipped before their
     * block entity is looked up.
     */
    private static Object findNearbyLectern(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos playerPos = player.m_20183_();
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    BlockPos pos = playerPos.m_7918_(dx, dy, dz);
                    if (!Config.canAccessBlock(player, pos, level)) continue;
                    BlockEntity be = level.m_7702_(pos);
                    if (be == null || !isStorageLecternTile(be)) continue;
                    try {
                        boolean canInteract = (boolean) be.getClass()
                                .getMethod("canInteractWith", Player.class)
                                .invoke(be, player);
                        if (!canInteract) continue;
                        Object main = be.getClass().getMethod("getMainLectern").invoke(be);
                        // The main lectern from getMainLectern is preferred, falling back to the
                        // tile itself when it returns null. A reflection failure skips only this
                        // position.
                        return main != null ? main : be;
                    } catch (Exception ignored) {}
                }
            }
        }
        return null;
    }

    /** 沿类层级检查是否是 StorageLecternTile（包括子类） */
    private static boolean isStorageLecternTile(BlockEntity be) {
        // Matching by class name up the hierarchy needs no compile-time dependency on Ars Nouveau.
        for (Class<?> clazz = be.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            if (clazz.getName().equals("com.hollingsworth.arsnouveau.common.block.tile.StorageLecternTile")) {
                return true;
            }
        }
        return false;
    }

    private static Object findLecternFromItems(ServerPlayer player) {
        // Inventory slots are checked in index order, then the offhand, then Curios slots, and the
        // first stack that resolves to a lectern wins.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            Object lectern = tryGetLecternFromStack(stack, player, "背包槽位" + i);
            if (lectern != null) return lectern;
        }
        Object lectern = tryGetLecternFromStack(player.m_21206_(), player, "副手");
        if (lectern != null) return lectern;
        return findLecternFromCurios(player);
    }

    private static Object tryGetLecternFromStack(ItemStack stack, ServerPlayer player, String location) {
        ResourceLocation regName = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (regName == null) return null;
        String name = regName.toString();
        String className = stack.m_41720_().getClass().getName();
        // A stack counts as a terminal when its registry name contains "warp_index" or its class
        // name contains "WarpIndex".
        boolean isWarpIndex = name.contains("warp_index") || className.contains("WarpIndex");
        if (!isWarpIndex) return null;

        DrateMex.LOGGER.info("Ars: 在{}发现疑似远程终端: {} (class={})", location, name, className);
        if (!stack.m_41782_()) {
            DrateMex.LOGGER.info("Ars: 终端无NBT数据 - 需要先绑定到讲台!");
            return null;
        }

        CompoundTag tag = stack.m_41783_();
        DrateMex.LOGGER.info("Ars: 终端NBT keys: {}", tag.m_128431_());
        // Only BindX is checked for. BindY and BindZ are read without a presence check.
        if (!tag.m_128441_("BindX")) {
            DrateMex.LOGGER.info("Ars: 终端NBT缺少BindX!");
            return null;
        }

        BlockPos pos = new BlockPos(tag.m_128451_("BindX"), tag.m_128451_("BindY"), tag.m_128451_("BindZ"));
        String dimStr = tag.m_128441_("BindDim") ? tag.m_128461_("BindDim") : null;
        DrateMex.LOGGER.info("Ars: 终端绑定位置: {} dim={}", pos, dimStr);

        ServerLevel level = player.m_284548_();
        // Without a non-empty BindDim, or when it does not resolve to a loaded level, the player's
        // own level is used for the lookup.
        if (dimStr != null && !dimStr.isEmpty()) {
            ResourceLocation dimId = ResourceLocation.m_135820_(dimStr);
            if (dimId != null) {
                ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimId);
                ServerLevel resolved = player.m_20194_().m_129880_(dimKey);
                if (resolved != null) level = resolved;
            }
        }

        BlockEntity be = level.m_7702_(pos);
        if (be == null) {
            DrateMex.LOGGER.info("Ars: 绑定位置无方块实体! chunk已卸载?");
            return null;
        }
        DrateMex.LOGGER.info("Ars: 绑定位置方块实体: {}", be.getClass().getName());

        if (!isStorageLecternTile(be)) {
            DrateMex.LOGGER.info("Ars: 绑定方块不是StorageLecternTile!");
            return null;
        }
        // Uses the same interaction and main-lectern steps as the nearby scan, but logs reflection
        // failures at warn level.
        try {
            boolean canInteract = (boolean) be.getClass()
                    .getMethod("canInteractWith", Player.class)
                    .invoke(be, player);
            if (!canInteract) {
                DrateMex.LOGGER.info("Ars: canInteractWith返回false");
                return null;
            }
            Object main = be.getClass().getMethod("getMainLectern").invoke(be);
            return main != null ? main : be;
        } catch (Exception e) {
            DrateMex.LOGGER.warn("Ars: 验证StorageLecternTile失败: {}", e.getMessage());
            return null;
        }
    }

    private static Object findLecternFromCurios(ServerPlayer player) {
        try {
            // Catching Throwable means that if the Curios API class or any reflected method is
            // absent, the failure is logged at debug level and null is returned.
            Class<?> curiosApi = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Object lazyOpt = curiosApi.getMethod("getCuriosInventory", LivingEntity.class)
                    .invoke(null, player);
            if (lazyOpt == null) return null;
            Object optional = lazyOpt.getClass().getMethod("resolve").invoke(lazyOpt);
            if (optional == null) return null;
            boolean present = (boolean) optional.getClass().getMethod("isPresent").invoke(optional);
            if (!present) return null;
            Object handler = optional.getClass().getMethod("get").invoke(optional);
            Object equippedHandler = handler.getClass().getMethod("getEquippedCurios").invoke(handler);

            // 若 equippedHandler 是 IItemHandler，遍历槽位查找终端
            if (equippedHandler instanceof IItemHandler itemHandler) {
                for (int i = 0; i < itemHandler.getSlots(); i++) {
                    ItemStack stack = itemHandler.getStackInSlot(i);
                    if (stack.m_41619_()) continue;
                    Object lectern = tryGetLecternFromStack(stack, player, "Curios槽" + i);
                    if (lectern != null) return lectern;
                }
            }
        } catch (Throwable t) {
            DrateMex.LOGGER.debug("Ars: Curios扫描跳过: {}", t.getMessage());
        }
        return null;
    }

    // ===== 反射提取 =====

    private static ItemStack extractFromLectern(Object lectern, Item item) {
        try {
            // Asks the lectern, through pullStack, for one unit of the item with the mode string
            // "all".
            Class<?> sisClass = Class.forName("com.hollingsworth.arsnouveau.client.container.StoredItemStack");
            Object request = sisClass.getConstructor(ItemStack.class).newInstance(new ItemStack(item, 1));
            Object result = lectern.getClass().getMethod("pullStack", sisClass, int.class, String.class)
                    .invoke(lectern, request, 1, "all");
            if (result != null) {
                long qty = (long) result.getClass().getMethod("getQuantity").invoke(result);
                // Returns the pulled stack only when its quantity is above 0; a null result, zero
                // quantity or exception gives the empty stack.
                if (qty > 0) return (ItemStack) result.getClass().getMethod("getActualStack").invoke(result);
            }
        } catch (Exception e) {
            DrateMex.LOGGER.debug("Ars: 提取异常: {}", e.getMessage());
        }
        return ItemStack.f_41583_;
    }

    /**
     * The nutrition, saturation and always-edible values captured once per item and reused by the
     * filter and the sort.
     */
    private static class FoodProps {
        final int nutrition;
        final float saturation;
        final boolean canAlwaysEat;
        FoodProps(int n, float s, boolean a) { nutrition = n; saturation = s; canAlwaysEat = a; }
    }
}
