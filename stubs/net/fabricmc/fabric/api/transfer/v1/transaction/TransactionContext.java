// Stand-in for Fabric API's TransactionContext: an open transaction that participants hook into.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    void addCloseCallback(CloseCallback callback);

    interface CloseCallback { void onClose(TransactionContext transaction, Transaction.Result result); }
}
