/*
 * Builds and holds an ordered list of container operations (insert, add, remove and remove by
 * prefix), either parsed from the fields of an incoming DSData or appended through the public
 * mutators. Both constructors feed the same operations list, and each mutator appends one
 * operation object in call order. getOperations exposes that list read-only, while
 * getMessageFields turns each operation back into one field through toInternalField, keeping the
 * same order.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.container.ContainerOperation;
import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of the ContainerMessage interface
 */
class ContainerMessageImpl extends AbstractMessage implements ContainerMessage {
    /**
     * Bit tested in each field's flags; when it is set, the field is an insert and its field
     * number is used as the position.
     */
    static final int F_CONTAINER_INSERT_AT = 1;
    static final int ADD_CONSTITUENT_FIELDNUM = 1;
    static final int REMOVE_CONSTITUENT_FIELDNUM = 2;
    static final int ADD_CONSTITUENT_WITH_REQUEST_FIELDNUM = 3;
    static final int CLEARDOWN_WITH_PREFIX_FIELDNUM = 4;
    static final int NO_FLAGS = 0;
    
    /**
     * Kept in call order; getOperations and getMessageFields both walk it front to back, so fields
     * are replayed in the order they arrived.
     */
    private final List<InternalContainerOperation> operations = new ArrayList<>();
    
    /**
     * Constructor called by the message factory to create an instance of this object
     * from a DSData object. Each field of the DSData is turned into an insert, add,
     * remove or remove-with-prefix operation.
     * @param dsData
     *            the raw DSData passed into the data source
     */
    ContainerMessageImpl(DSData dsData) {
        super(dsData.getSubject(), MessageType.DS_CONTAINER_TYPE);
        Collection<MessageFlag> flagsFromMessage = MessageFlag.messageFlagsFromCode(dsData.getFlags());
        
        // Only the image bit is kept from the incoming flags; any other flag codes are dropped.
        isImage = flagsFromMessage.contains(MessageFlag.F_IMAGE);
        
        for (DSField field : dsData) {
            FieldInfo info = field.getFieldInfo();
            int fieldNumber = info.getNumber();
            int flags = field.getFlags();
            String element = field.getValue();
            
            // The insert flag is checked first, so a flagged field becomes an insert whatever its
            // number: flags 1 with field number 3 inserts at position 3 rather than adding.
            // Unflagged fields numbered outside 1 to 4 are skipped.
            if ((flags & F_CONTAINER_INSERT_AT) == F_CONTAINER_INSERT_AT) {
                insertElement(element, fieldNumber);
            } else if (fieldNumber == ADD_CONSTITUENT_FIELDNUM || fieldNumber == ADD_CONSTITUENT_WITH_REQUEST_FIELDNUM) {
                addElement(element);
            } else if (fieldNumber == REMOVE_CONSTITUENT_FIELDNUM) {
                removeElement(element);
            } else if (fieldNumber == CLEARDOWN_WITH_PREFIX_FIELDNUM) {
                removeElementsWithPrefix(element);
            }
        }
    }
    
    /**
     * Constructor called to create an instance of this object with a given subject.
     * @param subject
     *            the subject for this ContainerMessage
     */
    ContainerMessageImpl(String subject) {
        super(subject, MessageType.DS_CONTAINER_TYPE);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<MessageFlag> getFlags() {
        List<MessageFlag> flags = new ArrayList<>();
        if (isImage) {
            flags.add(MessageFlag.F_IMAGE);
        }
        if (isNonActive) {
            flags.add(MessageFlag.F_NONACTIVE);
        }
        return flags;
    }
    
    @Override
    public final void addElement(String element) {
        operations.add(new ContainerAddElementOperationImpl(element));
    }
    
    @Override
    public List<ContainerOperation> getOperations() {
        // The view is read-only but live, so operations added later through the mutators show up
        // in a list a caller already holds.
        return Collections.unmodifiableList(operations);
    }
    
    @Override
    public final void insertElement(String element, int position) {
        
        // Position zero is accepted; a negative position throws IndexOutOfBoundsException and adds
        // nothing, which in the DSData constructor ends parsing.
        if (position >= 0) {
            operations.add(new ContainerInsertElementOperationImpl(element, position));
            return;
        }
        
        throw new IndexOutOfBoundsException();
    }
    
    @Override
    public final void removeElement(String element) {
        operations.add(new ContainerRemoveElementOperationImpl(element));
    }
    
    @Override
    public final void removeElementsWithPrefix(String prefix) {
        operations.add(new ContainerRemoveElementsWithPrefixOperationImpl(prefix));
    }
    
    @Override
    public List<InternalField> getMessageFields() {
        List<InternalField> internalFields = new ArrayList<>();
        // Each operation yields exactly one field, so the result has as many fields as there are
        // operations.
        for (InternalContainerOperation op : operations) {
            internalFields.add(op.toInternalField());
        }
        return internalFields;
    }
    
}
