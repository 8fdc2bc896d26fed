// Stand-in for Applied Energistics 2's GridHelper (not the real mod code): finds the node host placed at a position.
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class GridHelper {
    /** 该位置的方块实体若是节点宿主就返回它，否则 null */
    public static IInWorldGridNodeHost getNodeHost(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof IInWorldGridNodeHost host ? host : null;
    }
}
