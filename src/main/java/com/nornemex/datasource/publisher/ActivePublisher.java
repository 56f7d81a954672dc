package com.nornemex.datasource.publisher;

/**
 * A Publisher that adds nothing to Publisher.
 *
 */
public interface ActivePublisher extends Publisher {
}
