// Stand-in for Applied Energistics 2's Actionable (not the real mod code): do it for real, or only ask.
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
