package com.nornemex.datasource;

/**
 * Online status values used when a peer's status is changed.
 *
 */
public enum PeerStatus {
    UP, DOWN
}
