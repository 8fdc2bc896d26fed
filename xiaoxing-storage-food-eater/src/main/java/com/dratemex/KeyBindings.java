/*
 * Declares the client-only eat-all key mapping with V as its default and registers it with Forge
 * on the mod bus. ClientEvents reads the mapping's state every tick.
 */
package com.dratemex;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "xiaoxing_storage_food_eater", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class KeyBindings {

    /**
     * Used as translation keys, so the controls screen shows their language-file text for the
     * category and the key.
     */
    public static final String CATEGORY = "key.category.xiaoxing_storage_food_eater";
    public static final String KEY_EAT_ALL = "key.xiaoxing_storage_food_eater.eat_all";

    // 默认使用 V 键，玩家可以在游戏设置中自行更改
    public static final KeyMapping EAT_ALL_KEY = new KeyMapping(
            KEY_EAT_ALL,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            CATEGORY
    );

    @SubscribeEvent
    public static void registerKeyBindings(RegisterKeyMappingsEvent event) {
        // Registering the mapping lists it among the game's controls, where players can rebind it.
        event.register(EAT_ALL_KEY);
    }
}
