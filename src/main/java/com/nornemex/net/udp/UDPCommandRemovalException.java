package com.nornemex.net.udp;

/**
 * An exception thrown when removing a UDP command from a
 * <code>UDPAccessor</code> fails.
 */
public class UDPCommandRemovalException extends Exception {

	/**
	 * Error code returned by the accessor when deleting the command.
	 */
	private final int errorCode;

	/**
	 * Constructor.
	 * @param message The reason for the failure.
	 * @param errorCode The error code returned when deleting the command.
	 */
	public UDPCommandRemovalException(String message, int errorCode) {
		// The accessor's error code is kept beside the message so callers can branch on it without
		// parsing text.
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * @return The error code returned when deleting the command.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
