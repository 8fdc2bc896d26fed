// Stand-in for Minecraft's AbstractContainerMenu (not the real game code): the base of every open screen's menu.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
