/*
 * Checks that one press eats a single item of each distinct food found in nearby vanilla
 * containers, leaving non-food stacks, distant containers and other container block entities
 * untouched. Containers are placed at offsets via world.at, and press returns the chat message
 * checked alongside the remaining stack counts.
 */
package com.dratemex;

import static com.dratemex.ModTestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import org.junit.jupiter.api.Test;

class VanillaFoodFinderTest {
    /** 不是原版容器、但也提供物品能力的方块实体 */
    static class FurnaceLikeBlockEntity extends BaseContainerBlockEntity {
        FurnaceLikeBlockEntity(BlockPos pos) { super(pos, 3); }
    }

    private final ModTestWorld world = new ModTestWorld();

    @Test
    void eatsOneOfEachFoodFromNearbyVanillaContainersOnly() {
        ChestBlockEntity chest = world.place(new ChestBlockEntity(world.at(2, 0, 0)), stack(APPLE, 3), stack(STONE, 5));
        BarrelBlockEntity barrel = world.place(new BarrelBlockEntity(world.at(0, -1, 3)), stack(BREAD, 2), stack(APPLE, 1));
        // This box sits 10 blocks off on every axis, yet the test expects its steak to be eaten.
        ShulkerBoxBlockEntity shulker = world.place(new ShulkerBoxBlockEntity(world.at(-10, 10, -10)), stack(STEAK, 1));
        HopperBlockEntity hopper = world.place(new HopperBlockEntity(world.at(0, 0, -1)), stack(GOLDEN_APPLE, 1));
        // One block past the limit on x, so its stew must stay.
        HopperBlockEntity far = world.place(new HopperBlockEntity(world.at(11, 0, 0)), stack(STEW, 1));
        FurnaceLikeBlockEntity furnace = world.place(new FurnaceLikeBlockEntity(world.at(1, 0, 0)), stack(STEW, 1));

        String msg = world.press();

        // The four kinds are apple, bread, steak and golden apple; stew is only in the far hopper
        // and the furnace-like entity.
        assertTrue(msg.startsWith("§a◆ [箱子] 已食用 4 种新食物！"), msg);
        // Apple is in the chest (3) and the barrel (1); eating one leaves 3 in total, whichever
        // container it came from.
        assertEquals(3, chest.getItem(0).getCount() + barrel.getItem(1).getCount(), "同一种食物只吃一个");
        assertEquals(5, chest.getItem(1).getCount());
        assertEquals(1, barrel.getItem(0).getCount());
        assertTrue(shulker.getItem(0).m_41619_());
        assertTrue(hopper.getItem(0).m_41619_());
        assertEquals(1, far.getItem(0).getCount(), "10 格以外不找");
        assertEquals(1, furnace.getItem(0).getCount(), "其他方块实体不用");
    }
}
