// Stand-in for Applied Energistics 2's IGrid (not the real mod code): one ME network.
package appeng.api.networking;

import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.storage.IStorageService;

public interface IGrid {
    IStorageService getStorageService();

    IEnergyService getEnergyService();

    /** 网络里没有任何节点 */
    boolean isEmpty();
}
