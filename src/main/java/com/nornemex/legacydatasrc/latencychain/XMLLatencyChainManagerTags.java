package com.nornemex.legacydatasrc.latencychain;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated
public interface XMLLatencyChainManagerTags
{
}
