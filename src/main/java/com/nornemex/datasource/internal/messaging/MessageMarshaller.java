package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.InternalSubjectErrorEvent;
import com.nornemex.datasource.internal.InternalSubjectStatusEvent;
import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSNoData;
import com.nornemex.datasrc.interfaces.DSStatus;
import com.nornemex.legacydatasrc.DSFactory;
import com.nornemex.legacydatasrc.DSFieldImpl;
import com.nornemex.legacydatasrc.LegacyDataSource;

/**
 * Marshalls a {@link InternalMessage} into a compatible
 * 4.4 DSData instance.
 */
public class MessageMarshaller {
    private final LegacyDataSource dataSource44;
    
    /**
     * @param dataSource44 the 4.4 DataSource to which the messages will be marshalled
     */
    public MessageMarshaller(LegacyDataSource dataSource44) {
        this.dataSource44 = dataSource44;
    }
    
    /**
     * @param message the message to marshall 
     * @return the created DSData
     */
    public DSData marshall(InternalMessage message) {
        DSData marshalled = DSFactory.createDSData(dataSource44, message.getSubject());
        marshalled.setType(message.getMessageType().getCode());
        // always request creation of the object and its parent
        marshalled.setFlags(MessageFlag.aggregate(message.getFlags()) | MessageFlag.F_CREATEOBJECT.getCode() | MessageFlag.F_CREATEPARENT.getCode());
        // Fields are added in the order getMessageFields() returns them. Each one keeps its own
        // number, value and flags.
        for (InternalField field : message.getMessageFields()) {
            marshalled.addData(new DSFieldImpl(dataSource44.getFieldManager(), field.getNumber(), field.getValue(), field.getFlags()));
        }
        return marshalled;
    }
    
    /**
     * @param statusEvent the status event to marshall
     * @return the created DSStatus
     */
    public DSStatus marshall(InternalSubjectStatusEvent statusEvent) {
        // The status is sent as its serial form together with the event's message text.
        return DSFactory.createDSStatus(dataSource44, statusEvent.getSubject(), statusEvent.getSerialForm(), 0,
                statusEvent.getMessage());
    }
    
    /**
     * @param errorEvent the error event to marshall
     * @return the created DSNoData
     */
    public DSNoData marshall(InternalSubjectErrorEvent errorEvent) {
        // Only the subject and the error code carry over. Nothing else from the event reaches the
        // DSNoData.
        return DSFactory.createDSNoData(dataSource44, errorEvent.getSubject(), errorEvent.getCode());
    }
}
