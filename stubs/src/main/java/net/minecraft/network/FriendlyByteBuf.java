// Stand-in for Minecraft's FriendlyByteBuf (not the real game code): the buffer a packet is written to.
// The mod's only packet carries no payload, so nothing is ever written to or read from it.
package net.minecraft.network;

public class FriendlyByteBuf {
}
