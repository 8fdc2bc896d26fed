// Stand-in for Applied Energistics 2's IGridNode (not the real mod code): a node that belongs to a grid.
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();
}
