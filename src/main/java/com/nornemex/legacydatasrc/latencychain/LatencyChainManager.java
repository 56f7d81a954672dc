package com.nornemex.legacydatasrc.latencychain;

/**
 * The <code>LatencyChainManager</code> allows the user to configure the fields used for
 * the latency chain.
 */
@Deprecated
public class LatencyChainManager
{
	@Deprecated
	public LatencyChainManager()
    {
		 lchain = new LatencyChainNullImpl();
		 
    }        
	
	// The latency chain implementation in use
	LatencyChain lchain;
	@Deprecated
	public LatencyChain getLatencyChain() { return lchain; }
	
	@Deprecated
	public void useNullLatencyChain() { lchain = new LatencyChainNullImpl(); }

	@Deprecated
	public void useSimpleLatencyChain() { lchain = new LatencyChainSimpleImpl(this); }
	
	@Deprecated
	public void useBase64LatencyChain(boolean doDetection, boolean encode) { lchain = new LatencyChainBase64Impl(this, doDetection, encode); }

	
	String latencyInitTimeStampFieldName = "LTY_INIT_TS";
	@Deprecated
	public String getLatencyInitTimeStampFieldName() {
		return latencyInitTimeStampFieldName;
	}
	@Deprecated
	public void setLatencyInitTimeStampFieldName(String latencyInitTimeStampFieldName) {
		this.latencyInitTimeStampFieldName = latencyInitTimeStampFieldName;
	}
	
	/**
	 * The name of the field holding the list of latency events.
	 */
    String latencyListEventFieldName = "LTY_LIST_EVENT";
    @Deprecated
	public String getLatencyListEventFieldName() {
		return latencyListEventFieldName;
	}

	@Deprecated
	public void setLatencyListEventFieldName(String latencyListEventFieldName) {
		this.latencyListEventFieldName = latencyListEventFieldName;
	}
	

	/**
	 * The name of the field holding the list of latency timestamps.
	 */
    String latencyListTimeStampFieldName = "LTY_LIST_TS";
    @Deprecated
	public String getLatencyListTimeStampFieldName() {
		return latencyListTimeStampFieldName;
	}

	@Deprecated
	public void setLatencyListTimeStampFieldName(
			String latencyListTimeStampFieldName) {
		this.latencyListTimeStampFieldName = latencyListTimeStampFieldName;
	}
}
