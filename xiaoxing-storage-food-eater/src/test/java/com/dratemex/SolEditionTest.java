/*
 * Each subclass supplies only its counters and expected diversity. The shared test eats apple and
 * bread from a chest, then checks SOLCompat's records, count and diversity, and that every counter
 * rose.
 */
package com.dratemex;

import static com.dratemex.ModTestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;

/**
 * SOLCompat 对每个版本（各自的类，经反射找到）：吃过、记录、计数、多样性、同步。
 * SOLCompat 在 JVM 里记住装了哪个版本，所以每个版本一个子类，各自一个 JVM
 */
abstract class SolEditionTest {
    private final ModTestWorld world = new ModTestWorld();

    /** 本版本的同步和生命值/增益更新各自执行过几次 */
    abstract int[] updates();

    /** 吃了苹果和面包后的多样性，没有多样性的版本为 -1 */
    abstract double diversity();

    @Test
    void recordsWhatIsEatenAndSkipsItNextTime() {
        // This holds only if the subclass's static block marked its edition loaded.
        assertTrue(SOLCompat.hasAny());
        world.place(new ChestBlockEntity(world.at(1, 0, 0)), stack(APPLE, 2), stack(BREAD, 2));
        int[] before = updates();

        assertTrue(world.press().contains("已食用 2 种新食物！(总共吃过 2 种，耗时 "));
        assertEquals(diversity(), SOLCompat.getDiversity(world.player), 1e-9);
        assertTrue(SOLCompat.hasEaten(world.player, APPLE) && SOLCompat.hasEaten(world.player, BREAD));
        assertFalse(SOLCompat.hasEaten(world.player, STEAK));
        assertEquals(2, SOLCompat.getEatenCount(world.player));
        int[] after = updates();
        // Every counter must be strictly higher than it was before the press.
        for (int i = 0; i < after.length; i++) assertTrue(after[i] > before[i], "update " + i);

        assertEquals("§a※ 你已经全都吃过啦~", world.press());
        // addFood records the steak without eating it, raising the count from 2 to 3.
        SOLCompat.addFood(world.player, STEAK);
        assertEquals(3, SOLCompat.getEatenCount(world.player));
    }
}
