/*
 * Represents a request to remove the container elements that match a given prefix. The prefix is
 * the only state: it is returned as the element subject, written out as a field numbered
 * CLEARDOWN_WITH_PREFIX_FIELDNUM, and passed to the model when the operation is applied.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.fields.FieldImpl;
import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasource.messaging.container.ContainerModel;
import com.nornemex.datasource.messaging.container.ContainerOperation;
import com.nornemex.datasource.messaging.container.ContainerOperationType;

/**
 * These classes provide internal functionality to add, remove and clear container elements
 */
public class ContainerRemoveElementsWithPrefixOperationImpl implements ContainerOperation,
                                                                   InternalContainerOperation {
    private final String prefix;
    
    /**
     * Constructor for the remove-with-prefix operation
     * @param prefix
     *            the prefix for all elements to be removed
     */
    public ContainerRemoveElementsWithPrefixOperationImpl(String prefix) {
        this.prefix = prefix;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ContainerOperationType getType() {
        return ContainerOperationType.REMOVE_WITH_PREFIX;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getElementSubject() {
        return prefix;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getElementPosition() {
        // The operation carries only a prefix and no position, so there is nothing to report here.
        throw new UnsupportedOperationException(
                "getElementPosition() is not supported for remove with prefix operations.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public InternalField toInternalField() {
        FieldImpl field = new FieldImpl();
        // Field number 4 is what ContainerMessageImpl's DSData constructor maps back to
        // removeElementsWithPrefix, so the message round-trips to the same operation.
        field.setNumber(ContainerMessageImpl.CLEARDOWN_WITH_PREFIX_FIELDNUM);
        field.setValue(prefix);
        return field;
    }
    
    @Override
    public void updateContainer(ContainerModel model) {
        model.removeElementsWithPrefix(prefix);
    }
}
