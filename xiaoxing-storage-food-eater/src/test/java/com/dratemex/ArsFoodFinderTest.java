/*
 * Tests the Ars Nouveau lectern finder across four setups. A nearby lectern leads to its main
 * lectern's stock, and a warp index bound by tags reaches a lectern from the inventory or from a
 * curios slot. An index with no binding, held while the only lectern is 50 blocks off, gives the
 * no-network reply. Each setup uses its own world and player, so each one eats exactly one food.
 */
package com.dratemex;

import static com.dratemex.ModTestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.common.block.tile.StorageLecternTile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.CuriosInventory;

class ArsFoodFinderTest {
    /**
     * Registered as a plain item with no food properties, so it only carries a binding and is
     * never eaten.
     */
    static final Item WARP_INDEX = food("ars_nouveau:warp_index", new Item());

    private static StorageLecternTile lectern(ModTestWorld world, BlockPos pos, ItemStack... items) {
        StorageLecternTile lectern = new StorageLecternTile(pos);
        world.level.setBlockEntity(lectern);
        for (ItemStack stack : items) lectern.add(stack);
        return lectern;
    }

    /**
     * Writes the BindX, BindY, BindZ and BindDim keys that lead the finder to a lectern. A stack
     * without these tags is unbound.
     */
    private static ItemStack warpIndexBoundTo(BlockPos pos) {
        ItemStack stack = new ItemStack(WARP_INDEX);
        CompoundTag tag = new CompoundTag();
        tag.putInt("BindX", pos.getX());
        tag.putInt("BindY", pos.getY());
        tag.putInt("BindZ", pos.getZ());
        tag.putString("BindDim", "minecraft:overworld");
        stack.setTag(tag);
        return stack;
    }

    @Test
    void findsLecternsNearbyThroughTheirMainLecternAndThroughBoundWarpIndexes() {
        ModTestWorld world = new ModTestWorld();
        // The main lectern is 40 blocks away, while the linked lectern is two blocks from the
        // player. One of the main lectern's two apples is taken, leaving 1.
        StorageLecternTile main = lectern(world, new BlockPos(40, 64, 0), stack(APPLE, 2));
        lectern(world, world.at(2, 0, 0)).setMainLectern(main);
        assertTrue(world.press().contains("[新生魔艺] 已食用 1 种"));
        assertEquals(1L, main.itemCounts.get(APPLE));

        ModTestWorld inventory = new ModTestWorld();
        StorageLecternTile far = lectern(inventory, new BlockPos(-300, 70, 5), stack(BREAD, 1));
        inventory.player.m_150109_().setItem(3, warpIndexBoundTo(far.getBlockPos()));
        assertTrue(inventory.press().contains("[新生魔艺] 已食用 1 种"));
        // Taking the only bread removes its entry, so the count is null rather than 0.
        assertNull(far.itemCounts.get(BREAD));

        ModTestWorld curios = new ModTestWorld();
        StorageLecternTile worn = lectern(curios, new BlockPos(0, 10, 900), stack(STEAK, 3));
        ((CuriosInventory) CuriosApi.getCuriosInventory(curios.player).resolve().get()).equip(warpIndexBoundTo(worn.getBlockPos()));
        assertTrue(curios.press().contains("[新生魔艺] 已食用 1 种"));
        // Three steaks minus the one eaten leaves 2.
        assertEquals(2L, worn.itemCounts.get(STEAK));

        ModTestWorld unbound = new ModTestWorld();
        lectern(unbound, new BlockPos(50, 64, 0), stack(APPLE, 1));
        unbound.player.m_150109_().setItem(0, new ItemStack(WARP_INDEX));
        // The index has no bind tags and nothing else leads to the lectern, so the reply is the
        // no-storage message.
        assertEquals("§e※ 未找到可用的存储网络！", unbound.press());
    }
}
