package com.nornemex.legacydatasrc.latencychain;

import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.fields.FieldManager;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.util.base64.Base64;
import com.nornemex.util.base64.InvalidBase64DataException;

/**
 * A brief description of the latency chain feature:
 *
 * The latency chain allows the data source to send latency information to clients.
 * 3 fields are used to send the arrival time, list of events and latency between each event.
 *
 * The latency chain is configured with a latencyChainManager element:
 *<LatencyChain>
 *  <latencyChainManager Base64="ignore"
 *                       InitialTimeStampField="LTY_INIT_TS"
 *                       EventListField="LTY_LIST_EVENT"
 *                       TimeStampListField="LTY_LIST_TS"/>
 *</LatencyChain>
 *
 * The XML Base64 tag may have values: "ignore", "detect", "decode" or "encode"
 *
 * Ignore - the latency fields are stored into fields as longs.
 * Detect - these same fields may be stored as either Base64 encoded strings, or as longs,
 *          and are detected based on the case of the first character.
 * Decode - these same fields are expected to stored as Base64 encoded strings.
 * Encode - these same fields are stored as Base64 encoded strings.
 */
@Deprecated
public class LatencyChainBase64Impl extends LatencyChainSimpleImpl
{
    boolean Base64Detection;
    boolean Encode;
	@Deprecated
	public LatencyChainBase64Impl( LatencyChainManager lchainManager, boolean Base64Detection, boolean Encode )
	{
		super(lchainManager);
		this.Base64Detection = Base64Detection;
		this.Encode = Encode;
	}
	
	@Deprecated
	@Override
	protected String getInitialTimestamp( DSData data, FieldInfo ltyInitTsField)
	{
        String timeStamp = (super.getInitialTimestamp(data,ltyInitTsField));

        if ( timeStamp == null )
        {
            return null;
        }

        // Check for base 64 encoded time which begins with a lower case character
        if ( timeStamp.length() > 0 && Character.isLowerCase(timeStamp.charAt(0)) )
        {
        	// Replace the Base64 timestamp (with lowercase header character) in place
        	// with its decoded value when detecting: decode and encode read it again for the next mark.
            if ( Base64Detection )
            {
            	data.getFieldByFieldNumber(ltyInitTsField.getNumber()).setValue(base64Decode(timeStamp));
            }
        }
        else
        {
            // The lack of a lowercase header character means that the timestamp is unlikely
            // to be Base64 encoded, so give up unless detection is enabled.
            if (!Base64Detection)
            {
                return null;
            }
            
            if ( Encode )
            {
            	// Encode a non-encoded value now that we know we have one.
            	data.getFieldByFieldNumber(ltyInitTsField.getNumber()).setValue(base64Encode(Long.parseLong(timeStamp)));
            }
            
        }
    	return base64Decode(timeStamp);
	}
	
	@Deprecated
	@Override
	public void initLatency(DSData data, FieldManager fieldManager, long timestamp)
	{
		FieldInfo LtyInitTsField = fieldManager.getFieldByName(lchainMgr.getLatencyInitTimeStampFieldName());
        if (LtyInitTsField != null)
        {
            if ( Encode )
            {
            	data.addData(LtyInitTsField.getNumber(),base64Encode(timestamp));
            }
            else
            {
            	data.addData(LtyInitTsField.getNumber(),timestamp);
            }
        }
	}

	@Deprecated
	@Override
	protected String getExistingEventValue(DSData data, FieldManager fieldManager)
	{
		String eventValue = (super.getExistingEventValue(data,fieldManager));
		
		return base64Decode(eventValue);
	}

	@Deprecated
	@Override
	protected void setEventValue(DSData data, FieldManager fieldManager, String existingEvent, String newEvent)
	{
        if ( Encode )
        {
        	// If we are encoding to Base64, then append to the decoded sequence and encode the entire sequence again.
            String eventValue = existingEvent + "," + newEvent;
    		FieldInfo ltyListEventField = fieldManager.getFieldByName(lchainMgr.getLatencyListEventFieldName());
            if (ltyListEventField != null)
            {
                if (existingEvent != null)
                {
                    DSField fi = data.getFieldByFieldNumber(ltyListEventField.getNumber());
                    if (fi != null)
                    {
                        fi.setValue(base64Encode(eventValue));
                    }
                }
                else
                {
                    data.addData(ltyListEventField.getNumber(),base64Encode(newEvent));
                }
            }
        }
        else
        {
        	// Just use the inherited version of event appending.
        	super.setEventValue(data,fieldManager,existingEvent,newEvent);
        }
	}
	
	@Deprecated
	@Override
	protected void setTimestampValue(DSData data, FieldManager fieldManager, String existingTs, long newTs)
	{
        if ( Encode )
        {
        	// If we are encoding to Base64, then append to the decoded sequence and encode the entire sequence again.
            String eventValue = existingTs + "," + newTs;
    		FieldInfo ltyListTimeStampField = fieldManager.getFieldByName(lchainMgr.getLatencyListTimeStampFieldName());
            if (ltyListTimeStampField != null)
            {
                if (existingTs != null)
                {
                    DSField fi = data.getFieldByFieldNumber(ltyListTimeStampField.getNumber());
                    if (fi != null)
                    {
                        fi.setValue(base64Encode(eventValue));
                    }
                }
                else
                {
                    data.addData(ltyListTimeStampField.getNumber(),base64Encode(newTs));
                }
            }
        }
        else
        {
        	// Just use the inherited version of timestamp appending.
        	super.setTimestampValue(data,fieldManager,existingTs,newTs);
        }
	}
	
	@Deprecated
	@Override
    protected String getExistingTimestampValue(DSData data, FieldManager fieldManager)
    {
		String tsValue = super.getExistingTimestampValue(data,fieldManager);
		
		return base64Decode(tsValue);
    }
    
	@Deprecated
	public String base64Decode (String tsValue)
    {
		if ( tsValue == null )
		{
			return null;
		}
		String ret = null;
		if ( Base64Detection )
		{
		    if (tsValue.length() > 0 && Character.isLowerCase(tsValue.charAt(0)))
		    {
		    	ret = returnBase64AsString( tsValue );
		    }
		    else
		    {
		    	ret = tsValue;
		    }
		}
		else
		{
	    	ret = returnBase64AsString( tsValue );
		}
		
    	return ret;
    }
	/**
	 * Decode base64 string to a numeric or text string
	 * Return the value unchanged if it has no 'k' (text) or 'f' (numeric) prefix
	 * @param base64Encoded the prefixed Base64 value
	 * @return the decoded value, or null if it cannot be decoded
	 */
	@Deprecated
	String returnBase64AsString( String base64Encoded )
	{
		try
		{
			// decode the base64 string
			// use 'k' as initial character for text fields
			// use 'f' as initial character for numeric fields
			switch (base64Encoded.charAt(0))
			{
				case 'k':
					return Base64.getString(base64Encoded.substring(1));
				case 'f':
					return Long.toString(Base64.getLong(base64Encoded.substring(1)));
				default: // not Base64, such as the plain lists that decode writes
					return base64Encoded;
			}
		}
		catch (InvalidBase64DataException e)
		{
		}
		return null;
	}
	/**
	 * Encode a text string using Base64
	 * This method just prepends a 'k' identifier, then encodes using Base64
	 * @param value the text to encode
	 * @return the prefixed Base64 value
	 */
	@Deprecated
	public static String base64Encode(String value)
	{
        final StringBuffer encoded = new StringBuffer();
        encoded.append('k');
        final byte[] bytes = Base64.encode(value.getBytes());
        for (int i = 0; i != bytes.length; i++)
        {
            encoded.append((char) bytes[i]);
        }
        return encoded.toString();
	}
	/**
	 * Encode a numeric value using Base64
	 * This method just prepends an 'f' identifier, then encodes using Base64
	 * @param value the number to encode
	 * @return the prefixed Base64 value
	 */
	@Deprecated
	public static String base64Encode(long value)
	{
        final StringBuffer encoded = new StringBuffer();
        encoded.append('f');
        final byte[] bytes = Base64.encode(value);
        for (int i = 0; i != bytes.length; i++)
        {
            encoded.append((char) bytes[i]);
        }
        return encoded.toString();
	}	
}
