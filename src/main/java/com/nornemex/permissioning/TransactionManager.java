/*
 * Holds one current Transaction and forwards rule and permissionable changes to it until it is
 * committed, optionally to a given peer, or rolled back. Starting while one is open throws
 * TransactionInProgressException; committing or rolling back with none throws
 * NoTransactionInProgressException. The first transaction started, by either start method, is an
 * image transaction, and later plain starts are not. Lifecycle methods are synchronized; the
 * forwarding methods and boolean getters are not.
 */
package com.nornemex.permissioning;

import com.nornemex.datasource.Peer;

class TransactionManager implements TransactionManagerInterface<Peer> {

    /**
     * Null whenever no transaction is open; starts set it, and commits, rollback and clear reset
     * it.
     */
    Transaction currentTransaction;
    
    private Serialiser serialiser;

    /**
     * Cleared by the first start of any kind, so only a first startTransaction() call yields an
     * image transaction.
     */
    private boolean firstTransaction = true;
    /**
     * Set after a commit succeeds and never reset, so it reports whether any commit has ever
     * happened.
     */
    private boolean firstTransactionCommitted = false;

    public TransactionManager(Serialiser serialiser) {
        this.serialiser = serialiser;
    }

    @Override
    public void startImageTransaction() {
        startTransaction(true);
    }


    public synchronized void startTransaction(){
        if (this.firstTransaction) {
            startTransaction(true);
            this.firstTransaction = false;
        } else {
            startTransaction(false);
        }
    }
    
    /**
     * Example: startImageTransaction() then commit then startTransaction() gives a non-image
     * transaction, because this method already cleared firstTransaction.
     */
    private synchronized void startTransaction(boolean isImageTransaction) {
        if (this.currentTransaction != null) {
            throw new TransactionInProgressException("Transaction already in progress. Submit transaction to start a new one.");
        }
        this.firstTransaction = false;
        this.currentTransaction = new Transaction(serialiser, isImageTransaction);
    }

    public synchronized void commitTransaction(){
        if (this.currentTransaction == null) {
            throw new NoTransactionInProgressException("No transaction to commit.");
        }

        // If commit throws, the transaction stays current and the committed flag is unchanged, so
        // it can be retried or rolled back.
        this.currentTransaction.commit();
        this.currentTransaction = null;
        this.firstTransactionCommitted = true;
    }
    
    public synchronized void commitTransaction(Peer peer){
        if (this.currentTransaction == null) {
            throw new NoTransactionInProgressException("No transaction to commit.");
        }

        this.currentTransaction.commit(peer);
        this.currentTransaction = null;
        this.firstTransactionCommitted = true;  
    }
    
    public synchronized void rollbackTransaction(){
        if (this.currentTransaction == null) {
            throw new NoTransactionInProgressException("No transaction to roll back.");
        }
        // Drops the transaction without calling anything on it, discarding its collected changes.
        this.currentTransaction = null;
    }
    
    public synchronized void checkTransactionInProgress() {
        if(currentTransaction == null){
            throw new NoTransactionInProgressException("No transaction has been started");
        }
    }

    @Override
    public synchronized void makeCurrentTransactionAnImageTransaction() {
        if(currentTransaction == null){
            throw new NoTransactionInProgressException("No transaction has been started");
        }
        currentTransaction.setImageTransaction(true);
    }

    public synchronized void checkTransactionNotInProgress() {
        if(currentTransaction != null){
            throw new TransactionInProgressException("A transaction is not in progress");
        }
    }

    public boolean isTransactionInProgress() {
        return currentTransaction != null;
    }

    public boolean isFirstTransactionCommitted(){
        return firstTransactionCommitted;
    }

    public synchronized void clearTransactionState() {
        this.currentTransaction = null;
    }

    @Override
    public void addRule(Rule ruleToSend) {
        // The forwarding methods need an open transaction; with none, the null field causes a
        // NullPointerException instead of NoTransactionInProgressException.
        this.currentTransaction.addRule(ruleToSend);
    }

    @Override
    public void addToNewPermissionables(Permissionable permissionable) {
        this.currentTransaction.addToNewPermissionables(permissionable);
    }

    @Override
    public void addToDirtyPermissionables(Permissionable permissionable) {
        this.currentTransaction.addToDirtyPermissionables(permissionable);
    }

    @Override
    public void addDirtyPermissionableWithMembershipChange(Permissionable dirtyPermissionable) {
        this.currentTransaction.addDirtyPermissionableWithMembershipChange(dirtyPermissionable);
    }

    @Override
    public void recursivelyAddDirtyContainers(Permissionable dirtyPermissionable) {
        this.currentTransaction.recursivelyAddDirtyContainers(dirtyPermissionable);
    }

    @Override
    public void flagPermissionableForDeletion(Permissionable permissionableToBeDeleted) {
        this.currentTransaction.flagPermissionableForDeletion(permissionableToBeDeleted);
    }

    /**
     * Not declared in TransactionManagerInterface, so it is reachable only through this concrete
     * class.
     */
    public void setDirtyGlobalContext(PdsGlobalContextInfo globalContext) {
        this.currentTransaction.setDirtyGlobalContext(globalContext);
    }
}
