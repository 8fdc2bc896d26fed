/*
 * Mod entry point. On construction it registers the common config spec and the single
 * client-to-server eat-all packet on a versioned channel. On the client only, it also registers
 * the listener that watches the key. The mod id, logger and channel are static, so the packet,
 * FoodHelper and the tests all reach them through this class.
 */
package com.dratemex;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(DrateMex.MODID)
public class DrateMex {
    public static final String MODID = "xiaoxing_storage_food_eater";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both the client check and the server check compare the peer's version string with equals, so
     * a connection is accepted only when the peer also reports "1".
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public DrateMex() {
        // COMMON means one config shared by both sides. Cached values such as the blacklist are
        // refreshed only when the config load runs, as LoadAndKeyTest checks.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // 注册一键进食数据包（客户端 → 服务端）
        CHANNEL.registerMessage(0, EatAllPacket.class, EatAllPacket::encode, EatAllPacket::decode, EatAllPacket::handle);

        // 按键检测只在客户端注册
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.register(new ClientEvents());
        }
    }
}
