// Stand-in for Applied Energistics 2's StorageHelper (not the real mod code): extraction paid for with grid power.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

public class StorageHelper {
    /** 这个替身里每取出一个物品耗 1 点能量 */
    public static final double POWER_PER_UNIT = 1.0;

    /** 取出能付得起能量的那部分；没电就一个也不取 */
    public static long poweredExtraction(IEnergyService energy, MEStorage inv, AEKey request, long amount,
            IActionSource src, Actionable mode) {
        long available = inv.extract(request, amount, Actionable.SIMULATE, src);
        double power = energy.extractAEPower(available * POWER_PER_UNIT, Actionable.SIMULATE);
        long n = Math.min(available, (long) Math.floor(power / POWER_PER_UNIT));
        if (n <= 0) return 0;
        if (mode == Actionable.SIMULATE) return n;
        n = inv.extract(request, n, Actionable.MODULATE, src);
        energy.extractAEPower(n * POWER_PER_UNIT, Actionable.MODULATE);
        return n;
    }
}
