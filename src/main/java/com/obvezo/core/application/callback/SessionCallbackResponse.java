/*
 * Carries the host session's answer to a callback request: its callback type, fixed at
 * construction, and an error message that stays null until it is set.
 */
package com.obvezo.core.application.callback;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.session.SessionCallbackType;

/**
 * The host session's answer to a session callback request.
 */
@Copyright
public class SessionCallbackResponse {
	private final SessionCallbackType type;
	private String errorMessage;

	public SessionCallbackResponse(SessionCallbackType type) {
		this.type = type;
	}

	public SessionCallbackType getType() {
		return type;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
