// Stand-in for Refined Storage's GridContainerMenu (not the real mod code): the open menu of a grid.
package com.refinedmods.refinedstorage.container;

import com.refinedmods.refinedstorage.api.network.grid.INetworkAwareGrid;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class GridContainerMenu extends AbstractContainerMenu {
    /** mod 通过反射读这个私有字段 */
    private final INetworkAwareGrid grid;

    public GridContainerMenu(INetworkAwareGrid grid) { this.grid = grid; }
}
