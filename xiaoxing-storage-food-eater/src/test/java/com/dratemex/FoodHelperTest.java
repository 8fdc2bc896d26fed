/*
 * Tests FoodHelper's return rules. Each case eats one of two items from a chest and counts what
 * reaches the player: a stew's bowl, honey's declared bottle, nothing for an apple, the whole
 * eternal steak, every food under returnAllFoods, and a drop when the inventory is full.
 */
package com.dratemex;

import static com.dratemex.ModTestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;

class FoodHelperTest {
    /**
     * Declares Items.f_42590_ as the crafting remainder. isContainerItem accepts that item, so the
     * remainder rule hands it back.
     */
    static final Item HONEY = food("minecraft:honey_bottle", new Item(new FoodProperties(6, 0.1F, false), Items.f_42590_));
    /**
     * Always-edible. The test relies on this key being on the default return whitelist, so one
     * whole steak comes back.
     */
    static final Item ETERNAL_STEAK = food("artifacts:eternal_steak", new Item(new FoodProperties(8, 0.8F, true)));

    private final ModTestWorld world = new ModTestWorld();

    /**
     * Eating one of the two items leaves 1 in slot 0. A later call places a new chest at the same
     * spot.
     */
    private void eatFromChest(Item food) {
        world.place(new ChestBlockEntity(world.at(1, 0, 0)), stack(food, 2));
        assertTrue(world.press().contains("已食用 1 种新食物"));
        assertEquals(1, ((ChestBlockEntity) world.level.m_7702_(world.at(1, 0, 0))).getItem(0).getCount());
    }

    @Test
    void containersAndDeclaredRemaindersComeBack() {
        eatFromChest(STEW);
        // The stew's finish result is a bowl, a different container item, so that bowl is returned
        // and no stew is.
        assertEquals(1, world.count(Items.f_42399_));
        assertEquals(0, world.count(STEW));
        eatFromChest(HONEY);
        assertEquals(1, world.count(Items.f_42590_));
        eatFromChest(APPLE);
        // An apple has no result container and no declared remainder, so nothing comes back.
        assertEquals(0, world.count(APPLE));
    }

    @Test
    void whitelistedFoodsComeBackWholeAndReturnAllFoodsReturnsEveryFood() {
        eatFromChest(ETERNAL_STEAK);
        assertEquals(1, world.count(ETERNAL_STEAK));
        eatFromChest(APPLE);
        assertEquals(0, world.count(APPLE));
        Config.RETURN_ALL_FOODS.set(true);
        eatFromChest(APPLE);
        assertEquals(1, world.count(APPLE));
    }

    @Test
    void whatDoesNotFitIsDroppedBesideThePlayer() {
        // Filling every slot with 64 stone leaves no room, so the returned bowl is dropped beside
        // the player.
        for (int i = 0; i < world.player.m_150109_().m_6643_(); i++) world.player.m_150109_().setItem(i, stack(STONE, 64));
        eatFromChest(STEW);
        assertEquals(1, world.player.dropped.size());
        assertSame(Items.f_42399_, world.player.dropped.get(0).m_41720_());
    }
}
