package com.nornemex.datasource;

/**
 * Class representing the possible status values that can be displayed when a 
 * client makes an SNAPSHOT/UPDATE/REQUEST request to the Ticker Plant for a 
 * given subject. 
 *
 */
public enum SubjectStatus {
    Info, Ok, Stale
}
