// Stand-in for Forge's Capability (not the real loader code): a named kind of thing a block or item offers.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    public Capability(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
