// Stand-in for Refined Storage's NetworkItem (not the real mod code): a wireless item bound to a network position.
package com.refinedmods.refinedstorage.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class NetworkItem extends Item {
    /** 绑定到 dimension 里 pos 处的网络，写进物品堆标签 */
    public static void bind(ItemStack stack, BlockPos pos, ResourceKey<Level> dimension) {
        CompoundTag tag = stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_();
        tag.putInt("NodeX", pos.getX());
        tag.putInt("NodeY", pos.getY());
        tag.putInt("NodeZ", pos.getZ());
        tag.putString("Dimension", dimension.m_135782_().toString());
        stack.setTag(tag);
    }

    public static boolean isValid(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_("NodeX") && tag.m_128441_("NodeY") && tag.m_128441_("NodeZ")
                && tag.m_128441_("Dimension");
    }

    public static int getX(ItemStack stack) { return stack.m_41783_().m_128451_("NodeX"); }

    public static int getY(ItemStack stack) { return stack.m_41783_().m_128451_("NodeY"); }

    public static int getZ(ItemStack stack) { return stack.m_41783_().m_128451_("NodeZ"); }

    /** 标签里的维度名写错时为 null */
    public static ResourceKey<Level> getDimension(ItemStack stack) {
        ResourceLocation id = ResourceLocation.m_135820_(stack.m_41783_().m_128461_("Dimension"));
        return id == null ? null : ResourceKey.m_135785_(Registries.f_256858_, id);
    }
}
