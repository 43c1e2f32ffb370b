package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The condition that compares the value of a control (or of a property) with a value.
 */
@Copyright
public class ConditionSpecification extends AbstractConditionSpec {

	/**
	 * The comparisons: EMPTY and NOT_EMPTY need no value (an empty string, list or no value at all is empty).
	 */
	@Copyright
	public enum Operator implements CFEnum {
		EQUALS, NOT_EQUALS, LESS_THAN, LESS_OR_EQUAL, GREATER_THAN, GREATER_OR_EQUAL, EMPTY, NOT_EMPTY
	}

	@Override
	protected Object getDefault(String attributeName) {
		return "op".equals(attributeName) ? Operator.EQUALS : super.getDefault(attributeName);
	}

	/**
	 * Gives the control whose value is compared: its ID or its property path.
	 * 
	 * @return the control, or null
	 */
	public String getControl() {
		return getStringAttribute("control");
	}

	public String getProperty() {
		return getStringAttribute("property");
	}

	public Operator getOperator() {
		return (Operator) getEnumAttribute("op");
	}

	public String getValue() {
		return getStringAttribute("value");
	}
}
