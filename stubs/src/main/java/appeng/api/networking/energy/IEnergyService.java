// Stand-in for Applied Energistics 2's IEnergyService (not the real mod code): the grid's stored power.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;

public interface IEnergyService {
    double getStoredPower();

    /** 取出至多 amount 的能量，返回实际取到的量；SIMULATE 不扣 */
    double extractAEPower(double amount, Actionable mode);
}
