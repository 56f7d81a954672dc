/*
 * Represents appending one element, named by its subject, to a container. It can be encoded as a
 * message field or applied directly to a ContainerModel. The operation holds only that subject,
 * set once at construction, and carries no position.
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
public class ContainerAddElementOperationImpl implements ContainerOperation, InternalContainerOperation {
    private final String element;
    
    /**
     * Constructor for the add operation
     * @param element
     *            the element to add
     */
    ContainerAddElementOperationImpl(String element) {
        this.element = element;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ContainerOperationType getType() {
        return ContainerOperationType.ADD;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getElementSubject() {
        return element;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getElementPosition() {
        // An add has no index, so this always throws; callers should check getType() for ADD
        // before asking for a position.
        throw new UnsupportedOperationException("getElementPosition() is not supported for add operations.");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public InternalField toInternalField() {
        FieldImpl field = new FieldImpl();
        // Only the reserved add field number identifies the operation, and no flags are set. An
        // insert differs: it puts the position in the field number and marks it with
        // F_CONTAINER_INSERT_AT.
        field.setNumber(ContainerMessageImpl.ADD_CONSTITUENT_FIELDNUM);
        field.setValue(element);
        return field;
    }
    
    @Override
    public void updateContainer(ContainerModel model) {
        // Applies the same append to a local model, matching what the encoded field describes.
        model.addElement(element);
    }
}
