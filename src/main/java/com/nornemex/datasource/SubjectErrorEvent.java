package com.nornemex.datasource;

/**
 * Event containing details about a given subject which has not been published and is an error state. 
 *
 */
public interface SubjectErrorEvent {

    /**
     * Returns the requested subject that caused ticker plant to return the error.
     * 
     * @return Subject that caused the error.
     */
    String getSubject();

    /**
     * Returns enumerated type representing the possible error conditions that can happen when a peer makes a 
     * {@link com.nornemex.datasource.messaging.record.RecordMessage} request on a given subject.
     * 
     * @return type of error that occured.
     */
    SubjectError getError();
}
