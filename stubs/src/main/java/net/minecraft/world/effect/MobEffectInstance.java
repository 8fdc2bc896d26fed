// Stand-in for Minecraft's MobEffectInstance (not the real game code): one active effect.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;

    public MobEffectInstance(MobEffect effect) { this.effect = effect; }

    /** getEffect */
    public MobEffect m_19544_() { return effect; }
}
