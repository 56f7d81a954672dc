package com.nornemex.net.udp;

/**
 * An exception which wraps up the underlying check exception generated when 
 * attempting to send UDP messages using a <code>UDPAccessor</code>.
 */
public class UDPSendException extends Exception {
	
	/**
	 * Wrapped up exception which occurred whilst trying to send udp message.
	 */
	private final Exception wrapped;
	
	/**
	 * Constructor.
	 * @param wrapped The underlying exception.
	 */
	public UDPSendException(Exception wrapped) {
		// Passing wrapped to super makes it the cause, so stack traces show the underlying
		// failure.
		super(wrapped);
		this.wrapped = wrapped;
	}
}
