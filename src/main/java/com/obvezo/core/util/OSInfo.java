package com.obvezo.core.util;

import com.obvezo.copyright.Copyright;

/**
 * Tells which operating system the framework runs on.
 */
@Copyright
public class OSInfo {
	/** The operating systems the framework tells apart. */
	public enum OSType {
		WINDOWS, MAC, UNIX
	}

	public static OSType getOSType() {
		String name = System.getProperty("os.name", "").toLowerCase();
		return name.startsWith("windows") ? OSType.WINDOWS : name.startsWith("mac") ? OSType.MAC : OSType.UNIX;
	}
}
