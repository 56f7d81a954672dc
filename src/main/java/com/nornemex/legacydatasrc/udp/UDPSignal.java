/*
 * Sends and receives text commands over UDP, each datagram holding a four-byte big-endian send
 * time in seconds followed by the command text. The constructor binds a socket and starts
 * ListenLoop, which splits each datagram's text into whitespace tokens and looks up the first
 * token in the synchronized jobs map that internalAddCommand fills. The matching multicaster gets
 * all the tokens, unless its stored lastTime equals the datagram's time, which drops the extra
 * copies that internalSend puts on the wire.
 */
package com.nornemex.legacydatasrc.udp;

import com.nornemex.net.udp.MulticastingUDPAccessor;
import com.nornemex.net.udp.UDPCommandMulticaster;
import com.nornemex.net.udp.UDPSendException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated
public class UDPSignal extends MulticastingUDPAccessor {
	/**
	 * Receive buffer size; bytes of a longer datagram past this are lost.
	 */
	private static final int MAX_UDP_BUFFER_SIZE = 2048;

	@Deprecated
	private static class UDPCommandMulticasterAndLastTime {
		/**
		 * Send time of the last datagram dispatched to this multicaster, -1 before any.
		 */
		private int lastTime = -1;
		private final UDPCommandMulticaster commandMulticaster;

		@Deprecated
		UDPCommandMulticasterAndLastTime(UDPCommandMulticaster commandMulticaster) {
			this.commandMulticaster = commandMulticaster;
		}

		@Deprecated
		public int hashcode() {
			return commandMulticaster.hashCode();
		}

		@Deprecated
		public boolean equals(Object toCompare) {
			if (toCompare == this)
				return true;

			if (toCompare instanceof UDPCommandMulticasterAndLastTime) {
				UDPCommandMulticasterAndLastTime UDPCompare = (UDPCommandMulticasterAndLastTime)toCompare;

				return commandMulticaster.equals(UDPCompare.commandMulticaster);
			}
			else return false;
		}
	}

	@Deprecated
	class ListenLoop extends Thread {
		@Override
		@Deprecated
		public void run() {
			byte[] read = new byte[MAX_UDP_BUFFER_SIZE];
			String[] words = null;
			DatagramPacket pkt = new DatagramPacket(read, MAX_UDP_BUFFER_SIZE);
			byte[] bytesRead;

			try {
				while (!stopReading) {
					// receive() shrinks the packet length to the last datagram's size
					pkt.setLength(read.length);
					udpSocket.receive(pkt);
					bytesRead = pkt.getData();

					logger.log(Level.INFO, "UDPSignal: received {0} bytes from {1}",
							new Object[] {new Integer(pkt.getLength()), pkt.getAddress()});

					// Fewer than four bytes cannot hold the send time, so the datagram is ignored.
					if (pkt.getLength() < 4)
						continue;

					int time = 0;

					/*
					 * The first 4 bytes hold the send time. A trailing zero
					 * byte is not part of the command text and is dropped too.
					 */
					int lengthSub = 4;

					// For a 9-byte datagram ending in zero, the text is bytes 4 to 7, four bytes
					// long.
					if (pkt.getLength() > 4 && bytesRead[pkt.getLength() - 1] == 0)
						lengthSub = 5;

					// Rebuilds the big-endian int written by internalSend.
					time |= (bytesRead[0] & 0xFF) << 24;
					time |= (bytesRead[1] & 0xFF) << 16;
					time |= (bytesRead[2] & 0xFF) << 8;
					time |= (bytesRead[3] & 0xFF) << 0;

					StringTokenizer st = new StringTokenizer(new String(bytesRead, 4, pkt.getLength() - lengthSub));
					int arraySize = st.countTokens();

					// Empty or whitespace-only text gives no tokens, and nothing is dispatched.
					if (arraySize > 0)
						words = new String[arraySize];
					else
						words = null;

					int stringCount = 0;

					if (words != null) {
						while (st.hasMoreTokens())
							words[stringCount++] = st.nextToken();

						UDPCommandMulticasterAndLastTime job = (UDPCommandMulticasterAndLastTime) jobs.get(words[0]);

						if (job != null) {
							// Copies of one send, and other sends of this command in the same
							// second, share a time and fire only once.
							if (job.lastTime != time) {
								job.lastTime = time;
								job.commandMulticaster.commandExecuted(words);
							}
						}
					}
				}

				// Reached only when the loop ends through stopReading.
				udpSocket.close();
			}
			catch (SocketException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private DatagramSocket udpSocket;
	private int port;
	private Map jobs;
	private Thread listenThread;
	private boolean stopReading;
	private Logger logger;

	@Deprecated
	public UDPSignal(int port, Logger logger) throws UnknownHostException, SecurityException, SocketException {
		this("localhost", port, logger);
	}

	@Deprecated
	public UDPSignal(String address, int port, Logger logger) throws UnknownHostException, SecurityException,
			SocketException {
		this.port = port;
		// Bound to the given address and port; receiving and sending share this socket.
		udpSocket = new DatagramSocket(port, InetAddress.getByName(address));
		jobs = Collections.synchronizedMap(new HashMap());
		listenThread = new Thread(new ListenLoop());
		// Set before start because the listen thread logs every datagram.
		this.logger = logger;
		listenThread.start();
	}

	@Deprecated
	public void setStopReading() {
		stopReading = true;
	}

	@Override
	@Deprecated
	protected void internalAddCommand(String command, UDPCommandMulticaster udpCommandMulticaster) {
		logger.log(Level.INFO, "Adding UDP command {0} to UDPSignal", new Object[] {command});
		jobs.put(command, new UDPCommandMulticasterAndLastTime(udpCommandMulticaster));
	}

	@Override
	@Deprecated
	protected int internalDeleteCommand(String command, UDPCommandMulticaster udpCommandMulticaster) {
		// Returns 0 if the command had an entry, otherwise -1.
		int retval = -1;
		Object removed = jobs.remove(command);

		if (removed != null) {
			retval = 0;
		}

		return retval;
	}

	@Override
	@Deprecated
	protected void internalSend(String commandAndArguments) throws UDPSendException {
		// Targets this socket's own address and port, so this instance's listener receives the
		// command.
		internalSend(commandAndArguments, udpSocket.getLocalAddress(), udpSocket.getLocalPort());
	}

	@Override
	@Deprecated
	protected void internalSend(String commandAndArguments, InetAddress address, int port)
			throws UDPSendException {
		// Seconds since the epoch, truncated to int; the receiver compares it to drop repeats.
		int time = (int) (System.currentTimeMillis() / 1000);
		byte[] bytes = commandAndArguments.getBytes();
		byte[] toSend = new byte[bytes.length + 4];

		toSend[0] = (byte) ((time >>> 24) & 0xFF);
		toSend[1] = (byte) ((time >>> 16) & 0xFF);
		toSend[2] = (byte) ((time >>> 8) & 0xFF);
		toSend[3] = (byte) ((time >>> 0) & 0xFF);

		System.arraycopy(bytes, 0, toSend, 4, bytes.length);

		DatagramPacket pkt = new DatagramPacket(toSend, toSend.length, address, port);

		// The same datagram goes out three times; the first failure ends the loop and is rethrown
		// wrapped.
		for (int i = 0; i < 3; i++) {
			try {
				udpSocket.send(pkt);
			}
			catch (Exception e) {
				throw new UDPSendException(e);
			}
		}
	}

	@Deprecated
	public int getPort() {
		return port;
	}
}
