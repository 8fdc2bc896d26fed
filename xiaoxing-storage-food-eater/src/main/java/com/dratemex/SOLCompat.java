/*
 * Connects up to three food-tracking mods (mod ids solcarrot, solapplepie, solonion) without
 * compiling against them. Each mod is detected through ModList on first use, and its classes and
 * methods are looked up by name once and cached as Method handles that are then invoked for a
 * player. The public methods fan out to whichever mods are loaded and catch every Throwable, so a
 * missing or changed mod never throws into the caller. getDiversity and getEatenCount report -1
 * when no answer is available. SOPHFoodFinder calls addFood once per food, then updateHealth and
 * sync once per batch.
 */
package com.dratemex;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * SOL Mod 反射调用工具类
 * 用 Java 反射直接操作 SOL Carrot / ApplePie / Onion 的数据。
 */
public class SOLCompat {

    // ---- 延迟加载 + 标志位 ----
    private static Boolean hasCarrot = null;
    /**
     * The flags are boxed Booleans so that null can mean "not checked yet". Each isX method fills
     * its flag on the first call and reuses it afterwards.
     */
    private static Boolean hasApplePie = null;
    private static Boolean hasOnion = null;

    /**
     * Each flag is set only at the end of its initX, after every lookup has succeeded. If a lookup
     * throws, the flag stays false and the whole lookup is retried on the next call, so
     * half-filled Method fields are never treated as ready.
     */
    private static boolean carrotInited = false;
    private static boolean appleInited = false;
    private static boolean onionInited = false;

    // ---- Carrot 反射 Method ----
    private static Method carrot_getFoodCapability;
    /**
     * The static entry points (getFoodCapability, getFoodList, syncFoodList, updateHealth) are
     * invoked with a null receiver. The others are instance methods, called on the objects those
     * entry points return.
     */
    private static Method carrot_getFoodList;
    private static Method carrot_hasEaten;
    private static Method carrot_addFood;
    private static Method carrot_getEatenFoodCount;
    private static Method carrot_syncFoodList;
    private static Method carrot_updateHealth;

    // ---- ApplePie 反射 Method ----
    private static Method apple_getFoodList;
    /**
     * ApplePie takes hasEaten, addFood and both counters straight from its FoodList class, so it
     * has no separate capability object as Carrot and Onion do.
     */
    private static Method apple_hasEaten;
    private static Method apple_addFood;
    private static Method apple_foodDiversity;
    private static Method apple_getFoodsEaten;
    private static Method apple_syncFoodList;
    private static Method apple_updateBenefits;

    // ---- Onion 反射 Method ----
    private static Method onion_getFoodCapability;
    /**
     * Onion's hasEaten and eat take the entity and an ItemStack rather than an Item, so callers
     * wrap the item in a new one-item stack.
     */
    private static Method onion_hasEaten;
    private static Method onion_eat;
    private static Method onion_trackCount;
    private static Method onion_syncFoodList;

    // =================================================================
    //  延迟加载标志检测
    // =================================================================
    private static boolean isCarrot() {
        // ModList is queried only on the first call, which also means the detection message is
        // logged at most once per mod.
        if (hasCarrot == null) {
            hasCarrot = ModList.get().isLoaded("solcarrot");
            if (hasCarrot) {
                DrateMex.LOGGER.info("SOLCompat: 检测到 生活调味料：胡萝卜版");
            }
        }
        return hasCarrot;
    }

    private static boolean isApplePie() {
        if (hasApplePie == null) {
            hasApplePie = ModList.get().isLoaded("solapplepie");
            if (hasApplePie) {
                DrateMex.LOGGER.info("SOLCompat: 检测到 生活调味料：苹果派版");
            }
        }
        return hasApplePie;
    }

    private static boolean isOnion() {
        if (hasOnion == null) {
            hasOnion = ModList.get().isLoaded("solonion");
            if (hasOnion) {
                DrateMex.LOGGER.info("SOLCompat: 检测到 生活调味料：洋葱版");
            }
        }
        return hasOnion;
    }

    public static boolean hasAny() {
        // This short-circuits: once Carrot is found, the other two flags stay unset until some
        // later call needs them.
        return isCarrot() || isApplePie() || isOnion();
    }

    // =================================================================
    //  统一 API
    // =================================================================

    public static boolean hasEaten(ServerPlayer player, Item item) {
        // A food counts as eaten if any loaded mod reports it eaten. A later mod is asked only
        // when the earlier ones said no. Any reflective failure is logged and returns false, so
        // the caller treats the food as new.
        try {
            if (isCarrot() && hasEatenCarrot(player, item)) return true;
            if (isApplePie() && hasEatenApplePie(player, item)) return true;
            if (isOnion() && hasEatenOnion(player, item)) return true;
            return false;
        } catch (Throwable t) {
            DrateMex.LOGGER.error("SOLCompat.hasEaten 异常: {}", t.toString());
            t.printStackTrace();
            return false;
        }
    }

    public static void addFood(ServerPlayer player, Item item) {
        // Each mod has its own try block, so a failure in one still lets the others record the
        // food.
        try {
            if (isCarrot()) { addFoodCarrot(player, item); }
        } catch (Throwable t) {
            DrateMex.LOGGER.error("SOLCompat.addFood(Carrot) 异常: {}", t.toString());
            t.printStackTrace();
        }
        try {
            if (isApplePie()) { addFoodApplePie(player, item); }
        } catch (Throwable t) {
            DrateMex.LOGGER.error("SOLCompat.addFood(ApplePie) 异常: {}", t.toString());
            t.printStackTrace();
        }
        try {
            if (isOnion()) { addFoodOnion(player, item); }
        } catch (Throwable t) {
            DrateMex.LOGGER.error("SOLCompat.addFood(Onion) 异常: {}", t.toString());
            t.printStackTrace();
        }
    }

    public static void sync(ServerPlayer player) {
        // One try block covers all three mods, so an exception from the Carrot sync skips the
        // ApplePie and Onion syncs.
        try {
            if (isCarrot()) { syncCarrot(player); }
            if (isApplePie()) { syncApplePie(player); }
            if (isOnion()) { syncOnion(player); }
        } catch (Throwable t) {
            DrateMex.LOGGER.error("SOLCompat.sync 异常: {}", t.toString());
            t.printStackTrace();
        }
    }

    public static void updateHealth(ServerPlayer player) {
        try {
            // Only Carrot has a health hook here. ApplePie's benefit update happens inside
            // addFoodApplePie instead.
            if (isCarrot()) { updateHealthCarrot(player); }
        } catch (Throwable t) {
            DrateMex.LOGGER.error("SOLCompat.updateHealth 异常: {}", t.toString());
            t.printStackTrace();
        }
    }

    public static double getDiversity(ServerPlayer player) {
        try {
            // -1.0 means "not available": no ApplePie mod, no food list, or any error. Callers
            // check for a value of 0 or more before showing it.
            if (!isApplePie()) return -1.0;
            initApplePie();
            Object foodList = apple_getFoodList.invoke(null, player);
            if (foodList == null) return -1.0;
            // The cast unboxes the Double returned by invoke. A different return type would throw
            // ClassCastException, which lands in the catch and returns -1.0.
            return (double) apple_foodDiversity.invoke(foodList);
        } catch (Throwable t) {
            DrateMex.LOGGER.error("SOLCompat.getDiversity 异常: {}", t.toString());
            return -1.0;
        }
    }

    public static int getEatenCount(ServerPlayer player) {
        try {
            // Sources are tried in the fixed order ApplePie, Onion, Carrot, and the first count of
            // 0 or more wins. For example, ApplePie returning 12 ends the search even if Carrot
            // would report 15.
            if (isApplePie()) {
                int cnt = getEatenCountApplePie(player);
                if (cnt >= 0) return cnt;
            }
            if (isOnion()) {
                int cnt = getEatenCountOnion(player);
                if (cnt >= 0) return cnt;
            }
            // Any negative Carrot result is folded into -1, so every failure path returns the same
            // value.
            if (!isCarrot()) return -1;
            int cnt = getEatenCountCarrot(player);
            return cnt < 0 ? -1 : cnt;
        } catch (Throwable t) {
            DrateMex.LOGGER.error("SOLCompat.getEatenCount 异常: {}", t.toString());
            t.printStackTrace();
            return -1;
        }
    }

    // =================================================================
    //  SOL-Carrot 反射初始化
    // =================================================================
    private static void initCarrot() throws Exception {
        // Class.forName resolves the classes only when this runs, so SOLCompat itself loads even
        // when the mod is absent. getMethod finds only public methods and throws
        // NoSuchMethodException when a signature differs; the public callers catch and log that.
        if (carrotInited) return;
        Class<?> api = Class.forName("com.cazsius.solcarrot.api.SOLCarrotAPI");
        carrot_getFoodCapability = api.getMethod("getFoodCapability", Player.class);
        Class<?> fc = Class.forName("com.cazsius.solcarrot.api.FoodCapability");
        // Reads (hasEaten, getEatenFoodCount) go through the capability object, while writes
        // (addFood) go through FoodList, so the two use different receivers.
        carrot_hasEaten = fc.getMethod("hasEaten", Item.class);
        carrot_getEatenFoodCount = fc.getMethod("getEatenFoodCount");
        Class<?> fl = Class.forName("com.cazsius.solcarrot.tracking.FoodList");
        carrot_getFoodList = fl.getMethod("get", Player.class);
        carrot_addFood = fl.getMethod("addFood", Item.class);
        Class<?> ch = Class.forName("com.cazsius.solcarrot.tracking.CapabilityHandler");
        carrot_syncFoodList = ch.getMethod("syncFoodList", Player.class);
        Class<?> mh = Class.forName("com.cazsius.solcarrot.tracking.MaxHealthHandler");
        carrot_updateHealth = mh.getMethod("updateFoodHPModifier", Player.class);
        carrotInited = true;
        DrateMex.LOGGER.info("SOLCompat: Carrot 反射初始化完成");
    }

    private static boolean hasEatenCarrot(ServerPlayer player, Item item) throws Exception {
        initCarrot();
        // A player without the capability yields null here and counts as not eaten.
        Object foodCap = carrot_getFoodCapability.invoke(null, player);
        if (foodCap == null) return false;
        return (boolean) carrot_hasEaten.invoke(foodCap, item);
    }

    private static void addFoodCarrot(ServerPlayer player, Item item) throws Exception {
        initCarrot();
        // The food list goes straight to addFood. If it is null, invoke throws, and the Carrot
        // catch in addFood logs the error.
        Object foodList = carrot_getFoodList.invoke(null, player);
        carrot_addFood.invoke(foodList, item);
    }

    private static void syncCarrot(ServerPlayer player) throws Exception {
        initCarrot();
        carrot_syncFoodList.invoke(null, player);
    }

    private static void updateHealthCarrot(ServerPlayer player) throws Exception {
        initCarrot();
        carrot_updateHealth.invoke(null, player);
    }

    private static int getEatenCountCarrot(ServerPlayer player) throws Exception {
        initCarrot();
        Object foodCap = carrot_getFoodCapability.invoke(null, player);
        // -1 marks a missing capability; getEatenCount turns this into its own -1.
        if (foodCap == null) return -1;
        return (int) carrot_getEatenFoodCount.invoke(foodCap);
    }

    // =================================================================
    //  SOL-ApplePie 反射初始化
    // =================================================================
    private static void initApplePie() throws Exception {
        // The mod is detected under the id solapplepie, but the classes loaded here are in the
        // com.tarinoita.solsweetpotato packages. If those classes cannot be found, Class.forName
        // throws and appleInited stays false.
        if (appleInited) return;
        Class<?> fl = Class.forName("com.tarinoita.solsweetpotato.tracking.FoodList");
        apple_getFoodList = fl.getMethod("get", Player.class);
        apple_hasEaten = fl.getMethod("hasEaten", Item.class);
        apple_addFood = fl.getMethod("addFood", Item.class);
        apple_foodDiversity = fl.getMethod("foodDiversity");
        apple_getFoodsEaten = fl.getMethod("getFoodsEaten");
        Class<?> api = Class.forName("com.tarinoita.solsweetpotato.api.SOLSweetPotatoAPI");
        apple_syncFoodList = api.getMethod("syncFoodList", Player.class);
        Class<?> bh = Class.forName("com.tarinoita.solsweetpotato.tracking.benefits.BenefitsHandler");
        // updateBenefits takes a primitive double, so the lookup must name double.class;
        // Double.class would not match.
        apple_updateBenefits = bh.getMethod("updateBenefits", Player.class, double.class);
        appleInited = true;
        DrateMex.LOGGER.info("SOLCompat: ApplePie 反射初始化完成");
    }

    private static boolean hasEatenApplePie(ServerPlayer player, Item item) throws Exception {
        initApplePie();
        Object foodList = apple_getFoodList.invoke(null, player);
        if (foodList == null) return false;
        return (boolean) apple_hasEaten.invoke(foodList, item);
    }

    private static void addFoodApplePie(ServerPlayer player, Item item) throws Exception {
        initApplePie();
        Object foodList = apple_getFoodList.invoke(null, player);

        // Add food to the internal list
        int before = (int) apple_getFoodsEaten.invoke(foodList);
        // The before and after counts feed only the log line below and do not change what is
        // added.
        apple_addFood.invoke(foodList, item);
        int after = (int) apple_getFoodsEaten.invoke(foodList);

        // Diversity is read after the add so that updateBenefits receives the new value.
        double diversity = (double) apple_foodDiversity.invoke(foodList);
        DrateMex.LOGGER.info("ApplePie: addFood({}) 食物数 {}→{} 多样性={}", 
            item.m_41466_().getString(), before, after, diversity);

        // Notify the BenefitsHandler about the new diversity level
        apple_updateBenefits.invoke(null, player, diversity);
        DrateMex.LOGGER.info("ApplePie: updateBenefits 已调用, diversity={}", diversity);
    }

    private static void syncApplePie(ServerPlayer player) throws Exception {
        initApplePie();
        apple_syncFoodList.invoke(null, player);
        DrateMex.LOGGER.debug("ApplePie: sync 完成");
    }

    private static int getEatenCountApplePie(ServerPlayer player) throws Exception {
        initApplePie();
        Object foodList = apple_getFoodList.invoke(null, player);
        if (foodList == null) return -1;
        return (int) apple_getFoodsEaten.invoke(foodList);
    }

    // =================================================================
    //  SOL-Onion 反射初始化
    // =================================================================
    private static void initOnion() throws Exception {
        // Both static entry points come from SOLOnionAPI and the instance methods from
        // FoodCapability. trackCount serves as the eaten count both for logging and for
        // getEatenCount.
        if (onionInited) return;
        Class<?> api = Class.forName("team.creative.solonion.api.SOLOnionAPI");
        onion_getFoodCapability = api.getMethod("getFoodCapability", Player.class);
        onion_syncFoodList = api.getMethod("syncFoodList", Player.class);
        Class<?> fc = Class.forName("team.creative.solonion.api.FoodCapability");
        onion_hasEaten = fc.getMethod("hasEaten", LivingEntity.class, ItemStack.class);
        onion_eat = fc.getMethod("eat", LivingEntity.class, ItemStack.class);
        onion_trackCount = fc.getMethod("trackCount");
        onionInited = true;
        DrateMex.LOGGER.info("SOLCompat: Onion 反射初始化完成");
    }

    private static boolean hasEatenOnion(ServerPlayer player, Item item) throws Exception {
        initOnion();
        Object foodCap = onion_getFoodCapability.invoke(null, player);
        if (foodCap == null) return false;
        // A new one-item stack is built on each call, independent of anything the player holds.
        return (boolean) onion_hasEaten.invoke(foodCap, player, new ItemStack(item, 1));
    }

    private static void addFoodOnion(ServerPlayer player, Item item) throws Exception {
        initOnion();
        Object foodCap = onion_getFoodCapability.invoke(null, player);
        // Unlike Carrot, a missing capability is logged as a warning and the food is skipped
        // without throwing.
        if (foodCap == null) {
            DrateMex.LOGGER.warn("Onion: FoodCapability is null!");
            return;
        }
        // The trackCount values read before and after eat are only logged.
        int before = (int) onion_trackCount.invoke(foodCap);
        onion_eat.invoke(foodCap, player, new ItemStack(item, 1));
        int after = (int) onion_trackCount.invoke(foodCap);
        DrateMex.LOGGER.info("Onion: addFood({}) trackCount {}→{}",
            item.m_41466_().getString(), before, after);
    }

    private static void syncOnion(ServerPlayer player) throws Exception {
        initOnion();
        onion_syncFoodList.invoke(null, player);
        DrateMex.LOGGER.debug("Onion: sync 完成");
    }

    private static int getEatenCountOnion(ServerPlayer player) throws Exception {
        initOnion();
        Object foodCap = onion_getFoodCapability.invoke(null, player);
        if (foodCap == null) return -1;
        return (int) onion_trackCount.invoke(foodCap);
    }
}
