// Stand-in for Forge's Dist (not the real loader code): which side a class belongs to.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
