package com.obvezo.core.extension.exception;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.PaswException;

/**
 * Thrown when an extension's specification cannot be read or does not fit what the framework expects.
 */
@Copyright
public class PaswSpecificationFormatError extends PaswException {
	private static final long serialVersionUID = 1L;

	public PaswSpecificationFormatError(String message, Throwable cause) {
		super(message, cause);
	}
}
