package com.nornemex.legacydatasrc.latencychain;

import com.nornemex.datasrc.fields.FieldManager;
import com.nornemex.datasrc.interfaces.DSData;

/**
 * The <code>LatencyChain</code> is used to record latency events using fields in a tick. A
 * timestamp of the initial event is saved on a specified field. Additionally a list of latency
 * events are saved on a specified field. Finally the third field is used to list delay of
 * each of the latencies between consecutive states e.g. arrival vs exit.
 */
@Deprecated
public interface LatencyChain
{

    /**
     * Initialise the latency chain with the initial timestamp.
     * 
     * @param data dsData to add the field to.
     * @param fieldManager mapping of field names to field numbers.
     * @param timestamp the "initial" entry time to store on the dsData.
     */
	@Deprecated
	public void initLatency(DSData data, FieldManager fieldManager, long timestamp);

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
	public void addLatency(DSData data,
                FieldManager fieldManager,
                String applicationName,
                DSLatency event, long timestampDelta);

    /**
     * Add a single latency event (the timestamp is determined from the system clock i.e. now).
     * 
     * @param data dsData to add the field to
     * @param fieldManager mapping of field names to field numbers
     * @param applicationName the name of the application associated with the with latency event
     * @param event the type of event to record
     */
	@Deprecated
	public void addLatency(DSData data, FieldManager fieldManager, String applicationName, DSLatency event);

}
