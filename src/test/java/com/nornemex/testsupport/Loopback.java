/*
 * Builds fixtures for two DataSources on loopback. They include an XML field table, config text
 * for A listening on a port and for B dialling it, each with slots for extra elements. A helper
 * writes texts to files, another finds a free port, and a polling wait covers state reached
 * asynchronously. Callers pick a port, pass it to both configs, write them and FIELDS with file,
 * then wait with await.
 */
package com.nornemex.testsupport;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Configuration files for two DataSources on 127.0.0.1, one listening (A, id 1) and one dialling it (B, id 2),
 * and a bounded wait.
 */
public final class Loopback {
    /**
     * Field names mapped to numbers, one of them negative.
     */
    public static final String FIELDS = "<fieldManager>"
            + "<field name=\"BID\" number=\"22\"/><field name=\"ASK\" number=\"25\"/>"
            + "<field name=\"NEG\" number=\"-30\"/><field name=\"LTY_INIT_TS\" number=\"40\"/>"
            + "<field name=\"LTY_TS_LIST\" number=\"41\"/><field name=\"LTY_EVENTS\" number=\"42\"/>"
            + "<field name=\"MessageType\" number=\"50\"/>"
            + "</fieldManager>";

    private Loopback() {
    }

    public static int freePort() throws IOException {
        // Port 0 lets the system choose; the socket is closed on return, so the port is free for
        // the caller to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static File file(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        // Files.write creates the file or overwrites an existing one.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** DataSource.xml of A, listening on port; children go before its peer, peerChildren inside it */
    public static String listening(int port, String children, String peerChildren) {
        // children and peerChildren are inserted as raw XML text, unescaped, so callers must pass
        // well-formed elements or empty strings.
        return "<dataSource appName=\"A\" id=\"1\" address=\"127.0.0.1\" port=\"" + port
                + "\" peerConnectionTimeout=\"5\">" + children
                + "<peer><local id=\"1\" name=\"A\" type=\"ACTIVE\"/><remote id=\"2\" name=\"B\" type=\"ACTIVE\"/>"
                + peerChildren + "</peer></dataSource>";
    }

    /** DataSource.xml of B, dialling A on port */
    public static String dialling(int port, String children, String peerChildren) {
        // B has no address of its own; the destination inside its peer points at A's port.
        return "<dataSource appName=\"B\" id=\"2\">" + children
                + "<peer><local id=\"2\" name=\"B\" type=\"ACTIVE\"/><remote id=\"1\" name=\"A\" type=\"ACTIVE\"/>"
                + "<destination address=\"127.0.0.1\" port=\"" + port + "\"/>" + peerChildren
                + "</peer></dataSource>";
    }

    /** Waits up to 10 s for the condition */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms from the call. The condition is checked before each 20 ms
        // sleep, so an already true condition returns at once. Once a check fails after the
        // deadline, an AssertionError naming what is thrown.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
