/*
 * Exposes the analyzer block entity as an insert-only Team Reborn Energy store. insert asks
 * receiveEnergy how much of the request it takes, records the current energy as a snapshot in the
 * transaction, then writes the raw total itself. An aborted transaction writes the snapshot back,
 * and setChanged runs only on the final commit.
 */
package com.ixsavan.fabric.compat;

import com.ixsavan.block.AnalyzerBlockEntity;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;

import team.reborn.energy.api.EnergyStorage;

public final class AnalyzerEnergyStorageFabric extends SnapshotParticipant<Integer> implements EnergyStorage {
    private final AnalyzerBlockEntity be;

    public AnalyzerEnergyStorageFabric(AnalyzerBlockEntity be) {
        this.be = be;
    }

    @Override
    public long insert(long maxAmount, TransactionContext transaction) {
        // Clamps oversized requests to the int range, e.g. 5,000,000,000 becomes 2,147,483,647.
        int request = (int) Math.min(Integer.MAX_VALUE, maxAmount);
        int accepted = be.receiveEnergy(request, true);
        if (accepted > 0) {
            // The snapshot must be taken before the write so that a rollback restores the old
            // total.
            this.updateSnapshots(transaction);
            be.setEnergyRaw(be.getEnergy() + accepted);
        }
        return accepted;
    }

    @Override
    public long extract(long maxAmount, TransactionContext transaction) {
        return 0L;
    }

    @Override
    public boolean supportsExtraction() { return false; }

    @Override
    public long getAmount() { return be.getEnergy(); }

    @Override
    public long getCapacity() { return AnalyzerBlockEntity.energyCapacity(); }

    @Override
    protected Integer createSnapshot() {
        return be.getEnergy();
    }

    @Override
    protected void readSnapshot(Integer snapshot) {
        be.setEnergyRaw(snapshot);
    }

    @Override
    protected void onFinalCommit() {
        be.setChanged();
    }
}
