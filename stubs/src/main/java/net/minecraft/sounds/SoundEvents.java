// Stand-in for Minecraft's SoundEvents (not the real game code): the one sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** GENERIC_EAT */
    public static final SoundEvent f_11912_ = new SoundEvent(new ResourceLocation("minecraft", "entity.generic.eat"));
}
