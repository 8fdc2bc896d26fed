/*
 * Turns a press of the eat-all key into one EatAllPacket sent to the server. Each end-of-tick pass
 * compares the key state with the previous tick, so holding the key fires only once.
 */
package com.dratemex;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class ClientEvents {

    private boolean wasKeyDown = false;
    private long lastEatTime = 0;
    private static final long DEBOUNCE_MS = 500; // 500ms 防止短时间内重复触发

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        boolean isKeyDown = KeyBindings.EAT_ALL_KEY.m_90857_();

        // 只在按键刚被按下时触发一次
        if (isKeyDown && !wasKeyDown) {
            // 防抖：防止短时间内重复触发
            long now = System.currentTimeMillis();
            // The test is strictly greater than 500 ms. A press at 1000 ms then 1400 ms is dropped
            // (gap 400), while one at 1600 ms is sent (gap 600). lastEatTime starts at 0, so the
            // first press always passes.
            if (now - lastEatTime > DEBOUNCE_MS) {
                lastEatTime = now;
                // 发送数据包到服务端
                DrateMex.CHANNEL.sendToServer(new EatAllPacket());
                if (Config.PLAY_SOUND.get()) {
                    DrateMex.LOGGER.debug("Eat all key pressed, sent packet to server");
                }
            }
        }
        wasKeyDown = isKeyDown;
    }
}
