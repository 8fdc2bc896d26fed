/*
 * Tests each storage mod's finder with SOL Carrot loaded. Each case stocks storage and presses
 * once, expecting every new food eaten once. A second press must give the all-eaten reply, and
 * what remains in storage is then checked. The reaches covered are Refined Storage, AE2, Beyond
 * Dimensions, Sophisticated Backpacks, Tom's Storage and Sophisticated Storage.
 */
package com.dratemex;

import static com.dratemex.ModTestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.stacks.AEItemKey;
import appeng.blockentity.grid.AENetworkBlockEntity;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.me.Grid;
import com.refinedmods.refinedstorage.apiimpl.network.Network;
import com.refinedmods.refinedstorage.apiimpl.storage.ItemStorage;
import com.refinedmods.refinedstorage.item.NetworkItem;
import com.tom.storagemod.item.WirelessTerminal;
import com.tom.storagemod.tile.StorageTerminalBlockEntity;
import com.tom.storagemod.util.StoredItemStack;
import com.wintercogs.beyonddimensions.api.dimensionnet.DimensionsNet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;
import org.junit.jupiter.api.Test;

/** 各存储模组的查找器：每种新食物从存储里取一个吃掉并记到 SOL，所以第二次按键什么都不吃 */
class StorageModFindersTest {
    /**
     * These tool items are registered through food() only to get registry names, and they have no
     * food properties.
     */
    static final Item RS_GRID = food("refinedstorage:wireless_grid", new NetworkItem());
    static final Item AE2_TERMINAL = food("ae2:wireless_terminal", new WirelessTerminalItem());
    static final Item TOMS_TERMINAL = food("toms_storage:wireless_terminal", new WirelessTerminal());
    static final Item BACKPACK = food("sophisticatedbackpacks:backpack", new BackpackItem(9));

    static {
        ModList.get().addLoaded("solcarrot");
    }

    private final ModTestWorld world = new ModTestWorld();

    /**
     * Expects the same number in the new-food count and the total, because each test's player
     * starts with nothing eaten.
     */
    private void eatsThenAllEaten(String tag, int foods) {
        String first = world.press();
        assertTrue(first.contains("[" + tag + "] 已食用 " + foods + " 种新食物！(总共吃过 " + foods + " 种"), first);
        assertEquals("§a※ 你已经全都吃过啦~", world.press());
    }

    private Network rsNetwork(BlockPos pos, ItemStack... stored) {
        Network network = new Network(world.level, pos);
        ItemStorage storage = new ItemStorage();
        for (ItemStack stack : stored) storage.add(stack);
        network.addStorage(storage);
        return network;
    }

    /**
     * Sums counts over every stack of the item in the network's list, giving 0 when there are
     * none.
     */
    private static int stored(Network network, Item item) {
        return network.getList().getStacks().stream().filter(e -> e.getStack().m_41720_() == item)
                .mapToInt(e -> e.getStack().getCount()).sum();
    }

    /** 只以带 NBT 的变体存放的食物 */
    private static ItemStack tagged(Item item) {
        // Gives the stack a tag with one string entry, so the stored key carries NBT.
        ItemStack stack = stack(item, 1);
        stack.setTag(new CompoundTag());
        stack.m_41783_().putString("Name", "x");
        return stack;
    }

    @Test
    void refinedStorageThroughANetworkItem() {
        // The network is 200 blocks away and is reached through the grid bound to its position in
        // slot 4. Afterwards apples go from 2 to 1, bread from 1 to 0, and the stone stays at 9.
        Network far = rsNetwork(new BlockPos(200, 64, 0), stack(APPLE, 2), stack(BREAD, 1), stack(STONE, 9));
        ItemStack grid = new ItemStack(RS_GRID);
        NetworkItem.bind(grid, far.getPosition(), OVERWORLD);
        world.player.m_150109_().setItem(4, grid);
        eatsThenAllEaten("RS", 2);
        assertEquals(1, stored(far, APPLE));
        assertEquals(0, stored(far, BREAD));
        assertEquals(9, stored(far, STONE));
    }

    @Test
    void refinedStorageNearestNetworkAndCraftableOnlyFoods() {
        // Networks sit 3 and 20 blocks away. Only the nearer one is used, so the farther apple
        // stays at 1.
        Network near = rsNetwork(world.at(3, 0, 0), stack(STEAK, 2));
        // The golden apple is only craftable, not stored, so it is neither taken nor recorded.
        near.addCraftable(stack(GOLDEN_APPLE, 1));
        Network farther = rsNetwork(world.at(20, 0, 0), stack(APPLE, 1));
        assertTrue(world.press().contains("[RS] 已食用 1 种"));
        assertEquals(1, stored(near, STEAK));
        assertEquals(1, stored(farther, APPLE));
        assertTrue(SOLCompat.hasEaten(world.player, STEAK));
        assertFalse(SOLCompat.hasEaten(world.player, GOLDEN_APPLE), "只能合成、取不出来的不算吃过");
    }

    @Test
    void ae2ThroughAWirelessTerminal() {
        // Constructed with power 100, unlike the unpowered Grid(0) in the next test.
        Grid grid = new Grid(100);
        grid.add(AEItemKey.of(APPLE), 2);
        AEItemKey taggedBread = AEItemKey.of(tagged(BREAD));
        grid.add(taggedBread, 1);
        // The node is 300 blocks away and is reached through the off-hand terminal linked to the
        // grid.
        world.level.setBlockEntity(new AENetworkBlockEntity(new BlockPos(300, 64, 0), grid));
        ItemStack terminal = new ItemStack(AE2_TERMINAL);
        WirelessTerminalItem.link(terminal, grid);
        world.player.setOffhandItem(terminal);
        eatsThenAllEaten("AE2", 2);
        assertEquals(1, grid.getCachedInventory().get(AEItemKey.of(APPLE)));
        // The bread stored only with NBT is taken too, leaving 0 under that key.
        assertEquals(0, grid.getCachedInventory().get(taggedBread));
    }

    @Test
    void ae2NodeNearbyTakesNothingWithoutPower() {
        Grid grid = new Grid(0);
        grid.add(AEItemKey.of(STEAK), 2);
        world.level.setBlockEntity(new AENetworkBlockEntity(world.at(2, 0, 0), grid));
        // The unpowered node is found, since the reply is no-food and not no-storage, but nothing
        // is taken.
        assertEquals("§e※ 未找到可食用的食物", world.press());
        assertEquals(2, grid.getCachedInventory().get(AEItemKey.of(STEAK)));
        // Once powered, the same node yields one steak, leaving 1.
        grid.setPower(10);
        eatsThenAllEaten("AE2", 1);
        assertEquals(1, grid.getCachedInventory().get(AEItemKey.of(STEAK)));
    }

    @Test
    void beyondDimensionsPrimaryNet() {
        DimensionsNet net = new DimensionsNet();
        net.getUnifiedStorage().add(tagged(APPLE), 3);
        net.getUnifiedStorage().add(stack(STONE, 1), 5);
        // Binding ties the net to this player, so the finder reaches it with no block placed
        // anywhere.
        net.bind(world.player);
        eatsThenAllEaten("超越维度", 1);
        // Entry 0 is the tagged apple, added first: 3 minus the 1 eaten leaves 2.
        assertEquals(2, net.getUnifiedStorage().getStorage().get(0).amount());
    }

    @Test
    void sophisticatedBackpacksInTheInventory() {
        ItemStack backpack = new ItemStack(BACKPACK);
        // Puts 2 bread into backpack slot 2 before the backpack goes into inventory slot 7.
        BackpackItem.class.cast(BACKPACK).inventoryOf(backpack).setStackInSlot(2, stack(BREAD, 2));
        world.player.m_150109_().setItem(7, backpack);
        eatsThenAllEaten("精妙背包", 1);
        assertEquals(1, ((BackpackItem) BACKPACK).inventoryOf(backpack).getStackInSlot(2).getCount());
    }

    @Test
    void tomsTerminalNearbyAndBoundWirelessTerminal() {
        StorageTerminalBlockEntity near = new StorageTerminalBlockEntity(world.at(0, 2, 5));
        world.level.setBlockEntity(near);
        near.add(stack(APPLE, 1), 2);
        eatsThenAllEaten("汤姆存储", 1);
        // The terminal at offset (0, 2, 5) still holds 1 of its 2 apples under the plain apple
        // key.
        assertEquals(1L, near.getStacks().get(new StoredItemStack(stack(APPLE, 1), 1L)));

        // A new world and player, where the terminal at (30, 64, 0) is reached through the bind
        // tags on the wireless terminal in slot 0.
        ModTestWorld other = new ModTestWorld();
        StorageTerminalBlockEntity far = new StorageTerminalBlockEntity(new BlockPos(30, 64, 0));
        other.level.setBlockEntity(far);
        far.add(stack(BREAD, 1), 1);
        ItemStack wireless = new ItemStack(TOMS_TERMINAL);
        CompoundTag bind = new CompoundTag();
        bind.putInt("BindX", 30);
        bind.putInt("BindY", 64);
        bind.putInt("BindZ", 0);
        bind.putString("BindDim", "minecraft:overworld");
        wireless.setTag(bind);
        other.player.m_150109_().setItem(0, wireless);
        assertTrue(other.press().contains("[汤姆存储] 已食用 1 种"));
        // Taking the only bread empties the terminal's stack map.
        assertTrue(far.getStacks().isEmpty());
    }

    @Test
    void sophisticatedStorageContainersNearby() {
        // Only the stew in the container at (-4, 1, 2) is eaten. The container 11 blocks south
        // keeps its apple, so exactly one food counts.
        StorageBlockEntity barrel = world.place(new StorageBlockEntity(world.at(-4, 1, 2), 9), stack(STEW, 2));
        StorageBlockEntity far = world.place(new StorageBlockEntity(world.at(0, 0, 11), 9), stack(APPLE, 1));
        eatsThenAllEaten("精妙存储", 1);
        assertEquals(1, barrel.getItem(0).getCount());
        assertEquals(1, far.getItem(0).getCount());
    }
}
