// Stand-in for Tom's Simple Storage's StorageTerminalMenu (not the real mod code): the open screen of a terminal.
package com.tom.storagemod.gui;

import com.tom.storagemod.tile.StorageTerminalBlockEntity;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class StorageTerminalMenu extends AbstractContainerMenu {
    private final StorageTerminalBlockEntity terminal;

    public StorageTerminalMenu(StorageTerminalBlockEntity terminal) { this.terminal = terminal; }

    public StorageTerminalBlockEntity getTerminal() { return terminal; }
}
