/*
 * Keeps a process-wide debug level and output stream in static fields, which the synchronized
 * setters replace. The output stream defaults to a PrintStream over System.out.
 */
package com.nornemex.legacydatasrc.util;

import java.io.OutputStream;
import java.io.PrintStream;

@Deprecated
public class DSDebug {
	private final static boolean DEBUG = false;

	public static int debugLevel = 0;
	private static OutputStream out = new PrintStream(System.out);

	@Deprecated
	public static synchronized void setDebugLevel(int level) {
		debugLevel = level;
	}

	@Deprecated
	public static synchronized void setOutputStream(OutputStream o) {
		out = o;
	}

	@Deprecated
	public static void println(String msg) {
	}

	@Deprecated
	public static void println(int level, String msg) {
	}

	@Deprecated
	public static void print(String msg) {

	}

	@Deprecated
	public static void print(int level, String msg) {
	}
}
