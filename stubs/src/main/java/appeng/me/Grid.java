// Stand-in for Applied Energistics 2's Grid (not the real mod code): a network with nodes, stored items and power.
package appeng.me;

import java.util.ArrayList;
import java.util.List;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

/** 这个替身把存储服务、能量服务和存储本身合在一个类里 */
public class Grid implements IGrid, IStorageService, IEnergyService, MEStorage {
    private final KeyCounter stored = new KeyCounter();
    private final List<IGridNode> nodes = new ArrayList<>();
    private double power;

    public Grid(double power) { this.power = power; }

    /** 放入物品 */
    public void add(AEKey key, long amount) { stored.add(key, amount); }

    public void setPower(double power) { this.power = power; }

    public void addNode(IGridNode node) { nodes.add(node); }

    @Override
    public boolean isEmpty() { return nodes.isEmpty(); }

    @Override
    public IStorageService getStorageService() { return this; }

    @Override
    public IEnergyService getEnergyService() { return this; }

    @Override
    public KeyCounter getCachedInventory() { return stored; }

    @Override
    public MEStorage getInventory() { return this; }

    @Override
    public double getStoredPower() { return power; }

    @Override
    public double extractAEPower(double amount, Actionable mode) {
        double taken = Math.max(0, Math.min(amount, power));
        if (mode == Actionable.MODULATE) power -= taken;
        return taken;
    }

    /** 来源不影响结果（替身里没有权限） */
    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long taken = Math.max(0, Math.min(amount, stored.get(what)));
        if (taken > 0 && mode == Actionable.MODULATE) stored.remove(what, taken);
        return taken;
    }
}
