package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The buttons of the message a failed validation shows (SUBDIALOG: ignore or fix).
 */
@Copyright
public enum MessageOptionType implements CFEnum {
	NONE, OK, OKCANCEL, YESNO, SUBDIALOG
}
