package com.nornemex.datasource;

/**
 * Class representing the possible error types that can occur when a client 
 * makes an SNAPSHOT/UPDATE/REQUEST/DISCARD request to the DataSource for a given subject.
 *
 */
public enum SubjectError {
    NotFound, ReadDeny, WriteDeny, DeleteObject, Unavailable
}
