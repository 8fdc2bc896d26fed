// Stand-in for Minecraft's Registry (not the real game code): only used as the type of a registry key.
package net.minecraft.core;

public interface Registry<T> {
}
