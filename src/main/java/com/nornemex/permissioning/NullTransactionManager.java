/*
 * Implements TransactionManagerInterface as a do-nothing manager with one shared instance. Every
 * mutating or checking method returns at once without recording anything. The only method with a
 * result, isTransactionInProgress, always answers true.
 */
package com.nornemex.permissioning;

class NullTransactionManager implements TransactionManagerInterface<Object> {
    
    /**
     * Created eagerly when the class loads, so getInstance returns the same object every time with
     * no locking.
     */
    private static NullTransactionManager nullTransactionManager = new NullTransactionManager();
    
    public static NullTransactionManager getInstance() {
        return nullTransactionManager;
    }

    private NullTransactionManager() {
        // private as a singleton.
    }

    public void addDirtyPermissionableWithMembershipChange(Permissionable permissionable) {
    }

    public void addRule(Rule rule) {
    }

    /**
     * Both check methods return normally, so neither ever signals a state error.
     */
    public void checkTransactionInProgress() {
    }

    public void checkTransactionNotInProgress() {
    }

    public void clearTransactionState() {
    }

    public void commitTransaction() {
    }
    
    public void commitTransaction(Object peer) {
    }
    
    public void rollbackTransaction() {
    }

    public void flagPermissionableForDeletion(Permissionable permissionable) {
    }

    public void recursivelyAddDirtyContainers(Permissionable member) {
    }

    public void startTransaction() {
    }

    public void addToDirtyPermissionables(Permissionable permissionable) {
    }
    
    public void invalidate(){
    }

    public void addToNewPermissionables(Permissionable permissionable) {
    }

    /**
     * Answers true even though startTransaction records nothing, so the reported state never
     * changes.
     */
    public boolean isTransactionInProgress() {
        return true;
    }
    
    public void makeCurrentTransactionAnImageTransaction() {
    	// Nop
    }
    public void startImageTransaction() {
    	//nop
    }
}
