// Stand-in for Spice of Life: Onion's FoodCapability (not the real mod code): distinct foods one player has eaten.
package team.creative.solonion.api;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FoodCapability {
    private final Set<Item> eaten = new LinkedHashSet<>();

    /** entity 不参与判断：这份记录本就属于一个玩家 */
    public boolean hasEaten(LivingEntity entity, ItemStack stack) { return eaten.contains(stack.m_41720_()); }

    public void eat(LivingEntity entity, ItemStack stack) {
        if (!stack.m_41619_()) eaten.add(stack.m_41720_());
    }

    public int trackCount() { return eaten.size(); }
}
