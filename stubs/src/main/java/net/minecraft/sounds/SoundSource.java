// Stand-in for Minecraft's SoundSource (not the real game code).
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
