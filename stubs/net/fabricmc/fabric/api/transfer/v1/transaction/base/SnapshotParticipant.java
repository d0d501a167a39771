// Stand-in for Fabric API's SnapshotParticipant: snapshots once per transaction, rolls back on abort, final-commits on commit.
package net.fabricmc.fabric.api.transfer.v1.transaction.base;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class SnapshotParticipant<T> {
    private final Map<TransactionContext, T> snapshots = new IdentityHashMap<>();

    protected abstract T createSnapshot();
    protected abstract void readSnapshot(T snapshot);
    protected void onFinalCommit() {}

    public void updateSnapshots(TransactionContext transaction) {
        if (snapshots.containsKey(transaction)) return;
        snapshots.put(transaction, createSnapshot());
        transaction.addCloseCallback((tx, result) -> {
            T snapshot = snapshots.remove(tx);
            // Here every commit calls onFinalCommit, while Fabric does so only when the outermost
            // transaction commits.
            if (result.wasCommitted()) onFinalCommit();
            else readSnapshot(snapshot);
        });
    }
}
