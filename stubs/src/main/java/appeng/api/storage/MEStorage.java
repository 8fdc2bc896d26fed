// Stand-in for Applied Energistics 2's MEStorage (not the real mod code): storage that items are taken out of.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

public interface MEStorage {
    /** 取出至多 amount 个，返回实际数量；SIMULATE 不取 */
    long extract(AEKey what, long amount, Actionable mode, IActionSource source);
}
