package com.nornemex.datasource.messaging.record;

/**
 * A record message for type 3 records; it adds nothing to RecordMessage.
 *
 */
public interface RecordType3Message extends RecordMessage
{
}
