// Stand-in for Minecraft's FoodProperties (not the real game code).
package net.minecraft.world.food;

/**
 * Holds no effects, meat or fast-food flags, unlike Minecraft's food properties.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturation;
    private final boolean alwaysEdible;

    public FoodProperties(int nutrition, float saturation, boolean alwaysEdible) {
        this.nutrition = nutrition;
        this.saturation = saturation;
        this.alwaysEdible = alwaysEdible;
    }

    /** getNutrition */
    public int m_38744_() { return nutrition; }

    /** getSaturationModifier */
    public float m_38745_() { return saturation; }

    /** canAlwaysEat */
    public boolean m_38747_() { return alwaysEdible; }
}
