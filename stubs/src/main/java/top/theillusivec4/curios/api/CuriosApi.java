// Stand-in for the Curios API's CuriosApi (not the real mod code): each living entity's curios inventory.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;

public class CuriosApi {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    public static LazyOptional<CuriosInventory> getCuriosInventory(LivingEntity entity) {
        CuriosInventory inv = INVENTORIES.computeIfAbsent(entity, e -> new CuriosInventory());
        return LazyOptional.of(() -> inv);
    }
}
