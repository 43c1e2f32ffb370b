package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * How the fields of a field group combine.
 */
@Copyright
public enum FieldGroupType implements CFEnum {
	crossedGroup, nestedGroup
}
