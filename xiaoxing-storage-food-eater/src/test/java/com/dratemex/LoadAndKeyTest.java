/*
 * Checks mod loading and the eat-all key. The mod is loaded and its config registered, and cached
 * config values change only on a config load. The key is V with translated names. Client ticks
 * send one packet per press, debounced to 500 ms and only while a level exists.
 */
package com.dratemex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LoadAndKeyTest {
    private final ModTestWorld world = new ModTestWorld();

    @Test
    void loadRegistersConfigAndItsLoadFillsTheCaches() {
        assertTrue(ModList.get().isLoaded("xiaoxing_storage_food_eater"));
        // The spec registered by the DrateMex constructor is the first config recorded by the
        // loading context.
        assertSame(Config.SPEC, ModLoadingContext.get().getConfigs().get(0).getSpec());
        assertFalse(Config.isBlacklisted("minecraft:apple"));
        Config.BLACKLIST.set(List.of("minecraft:apple"));
        // Setting the value alone leaves the cached blacklist stale until reloadConfigs runs the
        // load.
        assertFalse(Config.isBlacklisted("minecraft:apple"), "只有加载事件才更新缓存");
        ModLoader.reloadConfigs();
        assertTrue(Config.isBlacklisted("minecraft:apple"));
    }

    @Test
    void eatAllKeyIsRegisteredAsVWithTranslatedNames() throws Exception {
        // Exactly one key mapping is registered, and it is the eat-all key.
        assertEquals(List.of(KeyBindings.EAT_ALL_KEY), ModLoader.getKeyMappings());
        assertEquals(GLFW.GLFW_KEY_V, KeyBindings.EAT_ALL_KEY.getKey());
        String lang;
        try (InputStream in = getClass().getResourceAsStream("/assets/xiaoxing_storage_food_eater/lang/en_us.json")) {
            lang = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String key : List.of(KeyBindings.CATEGORY, KeyBindings.KEY_EAT_ALL, KeyBindings.EAT_ALL_KEY.getName())) {
            // Builds a regex per key, escaping its dots, that requires a non-empty quoted value
            // for that key in en_us.json.
            assertTrue(lang.matches("(?s).*\"" + key.replace(".", "\\.") + "\"\\s*:\\s*\"[^\"]+\".*"), key);
        }
    }

    /** 每个数据包都会得到一条"未找到存储"的回复，所以状态栏消息数就是发出的包数 */
    @Test
    void keyPressSendsOnePacketPerPressInAWorldAtMostEvery500ms() throws Exception {
        // A START-phase tick is ignored, because the key is sampled only in the END phase.
        tick(true, TickEvent.Phase.START);
        assertEquals(0, sent(), "START 阶段不采样按键");
        tick(true, TickEvent.Phase.END);
        // Holding the key across two END ticks sends once, so a press is the change from up to
        // down.
        tick(true, TickEvent.Phase.END);
        assertEquals(1, sent(), "按住不放只发一次");
        tick(false, TickEvent.Phase.END);
        // A release and re-press within 500 ms of the last send is suppressed by the debounce.
        tick(true, TickEvent.Phase.END);
        assertEquals(1, sent(), "500ms 内再按被防抖");
        assertTrue(world.player.actionBar.get(0).getString().contains("未找到可用的存储网络"));

        // Sleeping 520 ms clears the 500 ms window, so only the missing level can block the next
        // press.
        Thread.sleep(520);
        tick(false, TickEvent.Phase.END);
        // With the client level cleared, the press sends nothing.
        Minecraft.m_91087_().f_91073_ = null;
        tick(true, TickEvent.Phase.END);
        assertEquals(1, sent(), "不在世界里不发送");
        Minecraft.m_91087_().f_91073_ = world.level;
        tick(false, TickEvent.Phase.END);
        // With the level restored, a release and then a press sends the second packet.
        tick(true, TickEvent.Phase.END);
        assertEquals(2, sent());
    }

    /**
     * Sets the key state, then posts one client tick of the given phase on the Forge bus.
     */
    private void tick(boolean down, TickEvent.Phase phase) {
        KeyBindings.EAT_ALL_KEY.setDown(down);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
    }

    private int sent() { return world.player.actionBar.size(); }
}
