/*
 * Checks each action-bar reply the eat-all packet can give: no storage, nothing edible, foods
 * eaten, everything already eaten, and the claim refusal. It also checks that a cancelled
 * block-break event keeps the finder off that block only while RESPECT_CLAIMS is on.
 */
package com.dratemex;

import static com.dratemex.ModTestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

class EatAllPacketTest {
    static {
        // Marks SOL Carrot as loaded before any test world exists, so eaten foods are recorded and
        // a repeat press gets the all-eaten reply.
        ModList.get().addLoaded("solcarrot");
    }

    private final ModTestWorld world = new ModTestWorld();

    @Test
    void repliesWhyNothingWasEaten() {
        // Nothing has been placed yet, so there is no storage at all.
        assertEquals("§e※ 未找到可用的存储网络！", world.press());

        world.place(new ChestBlockEntity(world.at(1, 0, 0)), stack(STONE, 3));
        // A chest holding only stone counts as storage but offers nothing edible.
        assertEquals("§e※ 未找到可食用的食物", world.press());

        world.place(new ChestBlockEntity(world.at(-1, 0, 0)), stack(APPLE, 3));
        // The apple chest is added beside the stone chest, and one new food is eaten.
        assertTrue(world.press().startsWith("§a◆ [箱子] 已食用 1 种新食物！"));
        assertEquals("§a※ 你已经全都吃过啦~", world.press());
    }

    /** 领地监听器取消某个方块的破坏事件时，查找器不碰那个方块 */
    @Test
    void claimedBlocksAreKeptOffOnlyWhenClaimsAreRespected() {
        BlockPos claimed = world.at(1, 0, 0);
        ChestBlockEntity claimedChest = world.place(new ChestBlockEntity(claimed), stack(BREAD, 1));
        MinecraftForge.EVENT_BUS.register(new Object() {
            @SubscribeEvent
            public void onBreak(BlockEvent.BreakEvent event) { event.setCanceled(event.getPos().equals(claimed)); }
        });
        Config.RESPECT_CLAIMS.set(true);
        // The only chest is refused, so the reply is the access-denied message rather than the
        // no-food one.
        assertEquals("§c※ 不可访问他人网络！", world.press());

        world.place(new ChestBlockEntity(world.at(0, 0, 2)), stack(APPLE, 1));
        assertTrue(world.press().contains("已食用 1 种新食物"));
        // A second, unclaimed chest supplies the apple, and the claimed chest keeps its single
        // bread.
        assertEquals(1, claimedChest.getItem(0).getCount());

        Config.RESPECT_CLAIMS.set(false);
        assertTrue(world.press().contains("已食用 1 种新食物"));
        // With claims ignored, the bread is taken from the claimed chest and its slot ends empty.
        assertTrue(claimedChest.getItem(0).m_41619_());
    }
}
