package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The kind of message a failed validation shows.
 */
@Copyright
public enum MessageType implements CFEnum {
	NONE, INFORMATION, WARNING, ERROR
}
