// Stand-in for Applied Energistics 2's AEKey (not the real mod code): what kind of thing is stored.
package appeng.api.stacks;

public abstract class AEKey {
}
