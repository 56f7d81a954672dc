package com.nornemex.legacydatasrc;

import java.util.List;
import java.util.Timer;

/**
 *
 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
 */
@Deprecated
public interface TimerEnumerator
{
    /**
     * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
     */
    @Deprecated
    public List<Timer> getAllTimers();
}
