// Stand-in for Applied Energistics 2's IInWorldGridNodeHost (not the real mod code): a placed block holding grid nodes.
package appeng.api.networking;

public interface IInWorldGridNodeHost {
    /** side 在真模组里是一个方向；这里没有方向的替身，mod 只传 null */
    IGridNode getGridNode(Object side);
}
