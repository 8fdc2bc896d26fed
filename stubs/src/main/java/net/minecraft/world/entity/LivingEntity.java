// Stand-in for Minecraft's LivingEntity (not the real game code): effects and the offhand.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack offhand = ItemStack.f_41583_;

    public LivingEntity(Level level, String name) { super(level, name); }

    /**
     * Replaces any active instance of the same effect, where Minecraft merges it with the active
     * one by amplifier and duration.
     */
    public void addEffect(MobEffectInstance effect) { effects.put(effect.m_19544_(), effect); }

    /** getActiveEffects：返回的是活的集合，一边遍历一边移除会出错 */
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    /** getOffhandItem */
    public ItemStack m_21206_() { return offhand; }

    public void setOffhandItem(ItemStack stack) { this.offhand = stack; }
}
