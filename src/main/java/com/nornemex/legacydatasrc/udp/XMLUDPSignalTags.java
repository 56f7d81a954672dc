/*
 * XML element and attribute names for a UDP signal's address and port.
 */
package com.nornemex.legacydatasrc.udp;

@Deprecated
public interface XMLUDPSignalTags {
	String UDP_SIGNAL_ELEMENT = "udpSignal";
	String UDP_SIGNAL_ADDRESS_ATTRIBUTE = "address";
	String UDP_SIGNAL_PORT_ATTRIBUTE = "port";
}
