/*
 * Tests rules shared by every finder, using the vanilla chest finder: blacklist entries, skipping
 * always-edible foods, eating order by score, the effect and sound switches, and a disabled
 * finder. Each pressWith places a new chest one block east of the player and keeps it in chest for
 * slot checks.
 */
package com.dratemex;

import static com.dratemex.ModTestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** 各查找器共用的规则，经原版箱子查找器检验 */
class FinderRulesTest {
    private final ModTestWorld world = new ModTestWorld();
    private ChestBlockEntity chest;

    private String pressWith(ItemStack... items) {
        chest = world.place(new ChestBlockEntity(world.at(1, 0, 0)), items);
        return world.press();
    }

    @Test
    void blacklistSkipsListedFoodsAndIgnoresABadEntry() {
        // The second entry has no namespace. The test expects it not to stop "minecraft:apple"
        // from being skipped, and the reload refreshes the cached list.
        Config.BLACKLIST.set(List.of("minecraft:apple", "baked_potato"));
        ModLoader.reloadConfigs();
        assertTrue(pressWith(stack(APPLE, 2), stack(BREAD, 1)).contains("已食用 1 种"));
        // The blacklisted apples stay at 2 and the bread slot is emptied.
        assertEquals(2, chest.getItem(0).getCount());
        assertTrue(chest.getItem(1).m_41619_());

        // When only blacklisted food is left, the reply is the all-eaten message, not the no-food
        // one.
        assertEquals("§a※ 你已经全都吃过啦~", pressWith(stack(APPLE, 2)));
        assertEquals(2, chest.getItem(0).getCount());
    }

    @Test
    void skipAlwaysEdibleLeavesAlwaysEdibleFoods() {
        // GOLDEN_APPLE is built with the always-edible flag, so while the switch is on only the
        // bread is eaten.
        Config.SKIP_ALWAYS_EDIBLE.set(true);
        assertTrue(pressWith(stack(GOLDEN_APPLE, 1), stack(BREAD, 1)).contains("已食用 1 种"));
        assertEquals(1, chest.getItem(0).getCount());
        Config.SKIP_ALWAYS_EDIBLE.set(false);
        assertTrue(pressWith(stack(GOLDEN_APPLE, 1)).contains("已食用 1 种"));
    }

    /** returnAllFoods 把吃过的食物依次放回背包，槽位顺序就是进食顺序 */
    @Test
    void bestValueIsEatenFirst() {
        Config.RETURN_ALL_FOODS.set(true);
        // Each score is nutrition + nutrition × saturation × 2. For example, the steak scores 8 +
        // 8 × 0.8 × 2 = 20.8 and the golden apple scores 4 + 4 × 1.2 × 2 = 13.6.
        pressWith(stack(APPLE, 1), stack(BREAD, 1), stack(STEAK, 1), stack(GOLDEN_APPLE, 1));
        // 牛排 20.8 > 金苹果 13.6 > 面包 11.0 > 苹果 6.4
        assertSame(STEAK, world.player.m_150109_().m_8020_(0).m_41720_());
        assertSame(GOLDEN_APPLE, world.player.m_150109_().m_8020_(1).m_41720_());
        assertSame(BREAD, world.player.m_150109_().m_8020_(2).m_41720_());
        assertSame(APPLE, world.player.m_150109_().m_8020_(3).m_41720_());
    }

    @Test
    void effectsAndSoundFollowTheirSwitches() {
        MobEffect poison = new MobEffect("poison");
        world.player.addEffect(new MobEffectInstance(poison));
        world.player.addEffect(new MobEffectInstance(new MobEffect("speed")));
        // By default both the poison and the speed effect are cleared. No sound plays because
        // ModTestWorld turns sound off.
        assertTrue(pressWith(stack(APPLE, 1), stack(BREAD, 1)).endsWith("，已清除药水效果)"));
        assertTrue(world.player.m_21220_().isEmpty());
        assertTrue(world.level.playedSounds.isEmpty());

        Config.CLEAR_EFFECTS.set(false);
        Config.PLAY_SOUND.set(true);
        world.player.addEffect(new MobEffectInstance(poison));
        // With clearing off, only the newly added poison remains, and this press records two
        // sounds.
        assertFalse(pressWith(stack(APPLE, 1), stack(BREAD, 1)).contains("已清除药水效果"));
        assertEquals(1, world.player.m_21220_().size());
        assertEquals(2, world.level.playedSounds.size());
    }

    @Test
    void aDisabledFinderIsNotRun() {
        Config.ENABLE_VANILLA.set(false);
        // With the vanilla finder disabled, the chest is not seen as storage and its apple stays.
        assertEquals("§e※ 未找到可用的存储网络！", pressWith(stack(APPLE, 1)));
        assertEquals(1, chest.getItem(0).getCount());
    }
}
