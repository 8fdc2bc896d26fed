// Stand-in for Minecraft's Items (not the real game code): the few vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = ForgeRegistries.ITEMS.register("minecraft:air", new Item());
    /** BOWL */
    public static final Item f_42399_ = ForgeRegistries.ITEMS.register("minecraft:bowl", new Item());
    /** GLASS_BOTTLE */
    public static final Item f_42590_ = ForgeRegistries.ITEMS.register("minecraft:glass_bottle", new Item());
    /** BUCKET */
    public static final Item f_42446_ = ForgeRegistries.ITEMS.register("minecraft:bucket", new Item());
}
