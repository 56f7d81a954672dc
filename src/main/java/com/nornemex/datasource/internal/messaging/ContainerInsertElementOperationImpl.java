package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.fields.FieldImpl;
import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasource.messaging.container.ContainerModel;
import com.nornemex.datasource.messaging.container.ContainerOperation;
import com.nornemex.datasource.messaging.container.ContainerOperationType;

/**
 * These classes provide internal functionality to add, remove and clear container elements
 */
public class ContainerInsertElementOperationImpl implements ContainerOperation, InternalContainerOperation {
    private final String element;
    private final int position;
    
    /**
     * Constructor for the insert operation
     * @param element
     *            the element to insert
     * @param position
     *            the index at which to insert the element
     */
    public ContainerInsertElementOperationImpl(String element, int position) {
        this.element = element;
        this.position = position;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ContainerOperationType getType() {
        return ContainerOperationType.INSERT;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getElementPosition() {
        return position;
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
    public InternalField toInternalField() {
        FieldImpl field = new FieldImpl();
        field.setNumber(position);
        field.setValue(element);
        field.setFlags(ContainerMessageImpl.F_CONTAINER_INSERT_AT);
        return field;
    }
    
    @Override
    public void updateContainer(ContainerModel model) {
        model.insertElement(element, position);
    }
}
