package com.obvezo.framework.common;

import com.obvezo.copyright.Copyright;

/**
 * Reports that the framework could not do what a host asked of it.
 */
@Copyright
public class PaswException extends Exception {
	public PaswException(String message, Throwable cause) {
		super(message, cause);
	}
}
