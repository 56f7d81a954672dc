/*
 * Contract for managing a single current transaction, generic over the peer type a commit can
 * target, covering start, commit, rollback, state checks and recording changes.
 */
package com.nornemex.permissioning;

/**
 * @param <T> the type of peer a transaction can be committed to
 */
interface TransactionManagerInterface<T> {
    public void startTransaction();

    /**
     * Image status is a flag on the transaction; makeCurrentTransactionAnImageTransaction sets it
     * on one already started.
     */
    public void startImageTransaction();

    public void commitTransaction();
    public void commitTransaction(T peer);

    public void rollbackTransaction();

    public boolean isTransactionInProgress();

    public void checkTransactionInProgress();

    public void checkTransactionNotInProgress();

    public void makeCurrentTransactionAnImageTransaction();

    public void clearTransactionState();

    public void addRule(Rule ruleToSend);

    public void addToNewPermissionables(Permissionable permissionable);

    public void addToDirtyPermissionables(Permissionable permissionable);

    public void addDirtyPermissionableWithMembershipChange(Permissionable dirtyPermissionable);

    public void flagPermissionableForDeletion(Permissionable permissionableToBeDeleted);

    public void recursivelyAddDirtyContainers(Permissionable dirtyPermissionable);
}
