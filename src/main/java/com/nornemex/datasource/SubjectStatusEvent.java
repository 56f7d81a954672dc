package com.nornemex.datasource;

/**
 * Event containing details about a given subject which has not been published or is in a state other than "Ok".
 *
 */
public interface SubjectStatusEvent {

    /**
     * Returns the requested subject that caused ticker plant to return the status.
     * 
     * @return subject which caused this status.
     */
    String getSubject();

    /**
     * Returns enumerated type representing the possible status that can happen when a client makes 
     * {@link com.nornemex.datasource.messaging.record.RecordMessage} request on a given subject.
     * 
     * @return status for request that was made.
     */
    SubjectStatus getStatus();

    /**
     * Returns the explanatory text associated with the status.
     * 
     * @return message for the status.
     */
    String getMessage();
}
