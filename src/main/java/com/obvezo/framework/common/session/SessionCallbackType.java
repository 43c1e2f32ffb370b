package com.obvezo.framework.common.session;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The kinds of request that the framework makes of the host's session.
 */
@Copyright
public enum SessionCallbackType implements CFEnum {
	invoke_native_help, validate_string_encoding
}
