// Stand-in for Applied Energistics 2's IStorageService (not the real mod code): the grid's item storage.
package appeng.api.networking.storage;

import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public interface IStorageService {
    /** 网络中存放的全部物品及数量 */
    KeyCounter getCachedInventory();

    MEStorage getInventory();
}
