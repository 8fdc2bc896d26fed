/*
 * Carries the eat-all request from client to server with an empty payload and runs the whole
 * request on the server thread. handle resets the shared Config flags, then calls each enabled
 * storage scan in a fixed order and adds each returned count to a running total. A scan that
 * throws is logged and counts as 0, and the remaining scans still run. When nothing was eaten, the
 * flags left behind by the scans choose one message for the player, and a summary of every count
 * is logged.
 */
package com.dratemex;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class EatAllPacket {
    /**
     * Writes nothing, which matches decode: it reads nothing and builds a fresh instance.
     */
    public static void encode(EatAllPacket packet, FriendlyByteBuf buf) {}

    public static EatAllPacket decode(FriendlyByteBuf buf) { return new EatAllPacket(); }

    public static void handle(EatAllPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the body onto the server's main thread, while setPacketHandled below
        // runs immediately on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is no one to feed, so the request ends before any
            // flag is reset.
            if (player == null) return;
            int total = 0, fromRS = 0, fromAE2 = 0, fromBD = 0, fromSOPH = 0, fromToms = 0, fromVanilla = 0, fromSophStorage = 0, fromArs = 0;

            // 重置状态
            Config.lastClaimBlocked = false;
            // The flags are static, so without this reset they would still hold the previous
            // request's values.
            Config.storageFound = false;
            Config.allEaten = false;

            // 按顺序检查每个模组（每个模组可以单独启用/禁用）
            
            // 精致存储(RS)
            if (Config.ENABLE_RS.get()) {
                // Catching Throwable means even an Error such as NoClassDefFoundError ends only
                // this scan. fromRS then stays 0, and the next enabled scan still runs.
                try {
                    fromRS = NetworkFoodFinder.eatAllUneatenFoods(player);
                    total += fromRS;
                } catch (Throwable t) {
                    DrateMex.LOGGER.warn("RS: 扫描失败 - {}", t.toString());
                }
            }

            // 应用能源2(AE2)
            if (Config.ENABLE_AE2.get()) {
                // There is no early exit once food is found. Every enabled scan runs, so one press
                // can eat from several storages.
                try {
                    fromAE2 = AE2FoodFinder.eatAllUneatenFoods(player);
                    total += fromAE2;
                } catch (Throwable t) {
                    DrateMex.LOGGER.warn("AE2: 扫描失败 - {}", t.toString());
                }
            }

            // 超越维度(BD)
            if (Config.ENABLE_BD.get()) {
                try {
                    fromBD = BDFoodFinder.eatAllUneatenFoods(player);
                    total += fromBD;
                } catch (Throwable t) {
                    DrateMex.LOGGER.warn("BD: 扫描失败 - {}", t.toString());
                }
            }

            // 精妙背包(SOPH)
            if (Config.ENABLE_SOPH.get()) {
                try {
                    fromSOPH = SOPHFoodFinder.eatAllUneatenFoods(player);
                    total += fromSOPH;
                } catch (Throwable t) {
                    DrateMex.LOGGER.warn("SOPH: 扫描失败 - {}", t.toString());
                }
            }

            // 汤姆简易存储(Tom's Simple Storage)
            if (Config.ENABLE_TOMS.get()) {
                try {
                    fromToms = TomsFoodFinder.eatAllUneatenFoods(player);
                    total += fromToms;
                } catch (Throwable t) {
                    DrateMex.LOGGER.warn("Tom's: 扫描失败 - {}", t.toString());
                }
            }

            // 附近原版箱子
            if (Config.ENABLE_VANILLA.get()) {
                try {
                    fromVanilla = VanillaFoodFinder.eatAllUneatenFoods(player);
                    total += fromVanilla;
                } catch (Throwable t) {
                    DrateMex.LOGGER.warn("Vanilla: 扫描失败 - {}", t.toString());
                }
            }

            // 精妙存储(Sophisticated Storage)
            if (Config.ENABLE_SOPH_STORAGE.get()) {
                try {
                    fromSophStorage = SophStorageFoodFinder.eatAllUneatenFoods(player);
                    total += fromSophStorage;
                } catch (Throwable t) {
                    DrateMex.LOGGER.warn("SophStorage: 扫描失败 - {}", t.toString());
                }
            }

            // 新生魔艺(Ars Nouveau) Bookwyrm 讲台
            if (Config.ENABLE_ARS.get()) {
                try {
                    fromArs = ArsFoodFinder.eatAllUneatenFoods(player);
                    total += fromArs;
                } catch (Throwable t) {
                    DrateMex.LOGGER.warn("Ars: 扫描失败 - {}", t.toString());
                }
            }

            // 如果没有吃到任何食物，提示原因

            if (total == 0) {
                // The branch order sets the priority: a claim refusal outranks allEaten, which
                // outranks storageFound. The refusal shows only while RESPECT_CLAIMS is on. With
                // all three flags false, the player is told no storage was found.
                if (Config.RESPECT_CLAIMS.get() && Config.lastClaimBlocked) {
                    player.m_5661_(Component.m_237113_("§c※ 不可访问他人网络！"), true);
                } else if (Config.allEaten) {
                    player.m_5661_(Component.m_237113_("§a※ 你已经全都吃过啦~"), true);
                } else if (Config.storageFound) {
                    // 找到存储但没有可食用的食物
                    player.m_5661_(Component.m_237113_("§e※ 未找到可食用的食物"), true);
                } else {
                    // 没有找到任何存储网络
                    player.m_5661_(Component.m_237113_("§e※ 未找到可用的存储网络！"), true);
                }
            }

            // Logged on every request, including ones with a total of 0. A per-source 0 can mean
            // the scan was disabled, found nothing, or failed.
            DrateMex.LOGGER.info("玩家 {} 一键进食: RS={} AE2={} BD={} SOPH={} Tom's={} Vanilla={} SophStorage={} Ars={} 总计={}",
                    player.m_7755_().getString(), fromRS, fromAE2, fromBD, fromSOPH, fromToms, fromVanilla, fromSophStorage, fromArs, total);
        });
        // The packet is marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
