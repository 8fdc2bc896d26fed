// Stand-in for Applied Energistics 2's AENetworkBlockEntity (not the real mod code): a placed block that is a grid node.
package appeng.blockentity.grid;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.me.Grid;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** 这个替身里方块实体自己就是它那一个节点；创建时加入网络 */
public class AENetworkBlockEntity extends BlockEntity implements IInWorldGridNodeHost, IGridNode {
    private final Grid grid;

    public AENetworkBlockEntity(BlockPos pos, Grid grid) {
        super(pos);
        this.grid = grid;
        grid.addNode(this);
    }

    @Override
    public IGridNode getGridNode(Object side) { return this; }

    @Override
    public IGrid getGrid() { return grid; }
}
