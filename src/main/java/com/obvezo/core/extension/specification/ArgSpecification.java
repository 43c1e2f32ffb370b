package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueType;

/**
 * An argument of a Format: the value of a property or control (with an optional operation listCount or label), or a constant value of a type.
 */
@Copyright
public class ArgSpecification extends AbstractSpecificationElement {

	@Override
	protected Object getDefault(String attributeName) {
		return "valueType".equals(attributeName) ? ValueType.STRING : super.getDefault(attributeName);
	}

	public String getProperty() {
		return getStringAttribute("property");
	}

	public String getOperation() {
		return getStringAttribute("operation");
	}

	public String getValue() {
		return getStringAttribute("value");
	}

	public ValueType getValueType() {
		return (ValueType) getEnumAttribute("valueType");
	}
}
