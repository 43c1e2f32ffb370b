package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The role a field plays in a model.
 */
@Copyright
public enum RoleType implements CFEnum {
	input, target, both, none
}
