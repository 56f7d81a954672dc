package com.nornemex.legacydatasrc.latencychain;

import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.fields.FieldManager;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;

/**
 * A latency chain that stores the initial timestamp, the event list and the timestamp list
 * as plain field values.
 */
@Deprecated
public class LatencyChainSimpleImpl implements LatencyChain {
    /**
     * Supplies the three field names. Every method resolves them through the given FieldManager on
     * each call, and a name the manager does not know makes that step do nothing.
     */
    LatencyChainManager lchainMgr;
    @Deprecated
    public LatencyChainSimpleImpl(LatencyChainManager lchainManager) {
        lchainMgr = lchainManager;
    }

    /**
     * Initialise the latency chain with the 'initial' entry time.
     * 
     * @param data dsData to add the field to.
     * @param fieldManager mapping of field names to field numbers.
     * @param timestamp the "initial" entry time to store on the dsData.
     */
    @Deprecated
    public void initLatency(DSData data, FieldManager fieldManager, long timestamp) {
        FieldInfo LtyInitTsField = fieldManager.getFieldByName(lchainMgr.getLatencyInitTimeStampFieldName());
        if (LtyInitTsField != null) {
            // Stored as a long. addLatency later reads it back as a string and parses it.
            data.addData(LtyInitTsField.getNumber(), timestamp);
        }
    }

    /**
     * Add a single latency event and timestamp (delta) to the chain.
     * 
     * @param data dsData to add the field to.
     * @param fieldManager mapping of field names to field numbers.
     * @param applicationName the name of the application associated with the latency event.
     * @param event the type of event to record.
     * @param timestampDelta delta between current time and initial timestamp
     */
    @Deprecated
    public void addLatency(DSData data, FieldManager fieldManager, String applicationName, DSLatency event, long timestampDelta) {
        FieldInfo ltyInitTsField = fieldManager.getFieldByName(lchainMgr.getLatencyInitTimeStampFieldName());
        if (ltyInitTsField != null) {
            // Events are only appended once the tick carries an initial timestamp, so a tick that
            // was never initialised gets no chain.
            String timeStamp = getInitialTimestamp(data, ltyInitTsField);
            // getInitialTimestamp returns null when there is no valid timestamp, leaving
            // the tick untouched
            if (timeStamp != null) {
                // Valid non null values are now going to be appended:
                appendEvent(data, fieldManager, applicationName, event);
                // The event is appended first, then the timestamp. When both list fields are
                // configured, the n-th event matches the n-th delta.
                appendTimeStamp(data, fieldManager, timestampDelta);
            }
        }
    }

    /**
     * Add a single latency event (the timestamp is determined from system now).
     * 
     * @param data dsData to add the field to.
     * @param fieldManager mapping of field names to field numbers.
     * @param applicationName the name of the application associated with the with latency event.
     * @param event the type of event to record.
     */
    @Deprecated
    public void addLatency(DSData data, FieldManager fieldManager, String applicationName, DSLatency event) {
        FieldInfo ltyInitTsField = fieldManager.getFieldByName(lchainMgr.getLatencyInitTimeStampFieldName());
        long startTime = 0;
        // The delta is taken from the stored initial time in the same clock units. For example, an
        // initial time of 1000 and now of 1250 records 250.
        long now = System.currentTimeMillis();
        DSField fi = ltyInitTsField != null ? data.getFieldByFieldNumber(ltyInitTsField.getNumber()) : null;
        if ((ltyInitTsField != null) && (fi != null)) {
            String initialTs = getInitialTimestamp(data, ltyInitTsField);
            if (initialTs != null) {
                // Throws NumberFormatException if the stored value is not a decimal long. An
                // override of getInitialTimestamp must return one for this path.
                startTime = Long.parseLong(initialTs);
                addLatency(data, fieldManager, applicationName, event, (now - startTime));
            }
        }
    }
    
    // Interface to latencychain for separation of the encode and extract code:
    /**
     * Extract the existing value from the event list field.
     * 
     * @param data dsData to retrieve the field from.
     * @param fieldManager mapping of field names to field numbers.
     * @return the event String from the data.
     */
    @Deprecated
    protected String getExistingEventValue(DSData data, FieldManager fieldManager) {
        FieldInfo ltyListEventField = fieldManager.getFieldByName(lchainMgr.getLatencyListEventFieldName());
        if (ltyListEventField != null) {
            DSField fi = data.getFieldByFieldNumber(ltyListEventField.getNumber());
            if (fi != null) {
                return fi.getValue();
            }
        }
        // Null means either that the event field is not configured or that the tick lacks it.
        // setEventValue treats null as the start of a new list.
        return null;

    }

    /**
     * Extract the timestamp list from the timestamp field.
     * 
     * @param data dsData to be updated.
     * @param fieldManager mapping of field name to field numbers.
     * @return timestamp list as a String.
     */
    @Deprecated
    protected String getExistingTimestampValue(DSData data, FieldManager fieldManager) {
        FieldInfo ltyListTimeStampField = fieldManager.getFieldByName(lchainMgr.getLatencyListTimeStampFieldName());
        if (ltyListTimeStampField != null) {
            DSField fi = data.getFieldByFieldNumber(ltyListTimeStampField.getNumber());
            if (fi != null) {
                return fi.getValue();
            }
        }
        return null;
    }

    /** Append an event to the string on the field
     * 
     * @param data dsData to be updated.
     * @param fieldManager mapping of field name to field numbers.
     * @param applicationName event application name 
     * @param event event type 
     */
    @Deprecated
    protected void appendEvent(DSData data, FieldManager fieldManager, String applicationName, DSLatency event) {
        FieldInfo ltyListEventField = fieldManager.getFieldByName(lchainMgr.getLatencyListEventFieldName());
        if (ltyListEventField != null) {
            // The entry is the application name, an underscore, then the event name. For example,
            // "pricer" and "ARRIVE" give "pricer_ARRIVE". A null applicationName appears as
            // "null".
            String evt = applicationName + "_" + event.getName();
            String val = getExistingEventValue(data, fieldManager);
            setEventValue(data, fieldManager, val, evt);
        }
    }

    /** Append a timestamp to the string on the field
     * 
     * @param data dsData to be updated.
     * @param fieldManager mapping of field name to field numbers.
     * @param timeStamp timestamp to append 
     */
    @Deprecated
    protected void appendTimeStamp(DSData data, FieldManager fieldManager, long timeStamp) {
        FieldInfo ltyListTimeStampField = fieldManager.getFieldByName(lchainMgr.getLatencyListTimeStampFieldName());
        if (ltyListTimeStampField != null) {
            String val = getExistingTimestampValue(data, fieldManager);
            setTimestampValue(data, fieldManager, val, timeStamp);
        }
    }

    /**
     * Set the timestamp value.
     * 
     * @param data dsData to be updated.
     * @param fieldManager mapping of field names to field numbers.
     * @param existingTimeStamp existing timestamp in String format.
     * @param newTimeStamp new timestamp to be added to list.
     */
    @Deprecated
    protected void setTimestampValue(DSData data, FieldManager fieldManager, String existingTimeStamp, long newTimeStamp) {
        FieldInfo ltyListTimeStampField = fieldManager.getFieldByName(lchainMgr.getLatencyListTimeStampFieldName());
        if (ltyListTimeStampField != null) {
            if (existingTimeStamp != null) {
                DSField fi = data.getFieldByFieldNumber(ltyListTimeStampField.getNumber());
                if (fi != null) {
                    // Entries are joined with commas. For example, an existing "120" and a new 250
                    // become "120,250".
                    fi.setValue(existingTimeStamp + "," + newTimeStamp);
                }
            } else {
                // On the first entry the field is created holding the single value.
                data.addData(ltyListTimeStampField.getNumber(), newTimeStamp);
            }
        }
    }

    /**
     * Set the event value
     * 
     * @param data dsData to be updated.
     * @param fieldManager mapping of field names to field numbers.
     * @param existingEvent event as a String to extend with event name.
     * @param newEvent event to be added to list.
     */
    @Deprecated
    protected void setEventValue(DSData data, FieldManager fieldManager, String existingEvent, String newEvent) {
        FieldInfo ltyListEventField = fieldManager.getFieldByName(lchainMgr.getLatencyListEventFieldName());
        if (ltyListEventField != null) {
            if (existingEvent != null) {
                DSField fi = data.getFieldByFieldNumber(ltyListEventField.getNumber());
                if (fi != null) {
                    // Uses the same comma-joined format as the timestamp list, so positions in the
                    // two lists line up.
                    fi.setValue(existingEvent + "," + newEvent);
                }
            } else {
                data.addData(ltyListEventField.getNumber(), newEvent);
            }
        }
    }

    /**
     * Extracts the initial Timestamp (subclasses may decode it, this just returns the string.)
     * 
     * @param data dsData to be updated.
     * @param ltyInitTsField the FieldInfo for the initial timestamp field.
     * @return initial timestamp as a String.
     */
    @Deprecated
    protected String getInitialTimestamp(DSData data, FieldInfo ltyInitTsField) {
        // Returns the raw stored string, or null when the tick has no initial timestamp field.
        // Callers treat null as "no chain started".
        if (data.getFieldByFieldNumber(ltyInitTsField.getNumber()) != null) {
            return (data.getFieldByFieldNumber(ltyInitTsField.getNumber()).getValue());
        } else {
            return null;
        }
    }
}
