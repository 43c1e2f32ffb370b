package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * A constraint of a validation: the condition that must hold.
 */
@Copyright
public class ConstraintSpecification extends AbstractSpecificationElement {

	public AbstractConditionSpec getConditionSpecification() {
		return (AbstractConditionSpec) getChildElement(AbstractConditionSpec.CONDITIONS);
	}
}
