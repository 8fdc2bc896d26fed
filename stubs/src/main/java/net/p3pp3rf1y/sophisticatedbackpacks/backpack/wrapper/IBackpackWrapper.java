// Stand-in for Sophisticated Backpacks' IBackpackWrapper (not the real mod code): a backpack stack's view of its contents.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import net.minecraftforge.items.IItemHandler;

public interface IBackpackWrapper {
    IItemHandler getInventoryHandler();
}
