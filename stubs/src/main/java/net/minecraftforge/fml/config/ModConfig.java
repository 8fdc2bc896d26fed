// Stand-in for Forge's ModConfig (not the real loader code): one registered config spec.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }

    private final ForgeConfigSpec spec;

    public ModConfig(Type type, ForgeConfigSpec spec) {
        this.spec = spec;
    }

    public ForgeConfigSpec getSpec() { return spec; }
}
