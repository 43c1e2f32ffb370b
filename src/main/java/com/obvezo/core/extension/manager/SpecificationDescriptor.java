package com.obvezo.core.extension.manager;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.condition.Condition;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.specification.AbstractConditionSpec;
import com.obvezo.framework.common.core.ValueDescriptorProvider;

/**
 * A loaded specification: its root element and the conditions of its elements.
 */
@Copyright
public class SpecificationDescriptor {

	private final SpecificationElement specificationRoot;

	public SpecificationDescriptor(SpecificationElement specificationRoot) {
		this.specificationRoot = specificationRoot;
	}

	public SpecificationElement getSpecificationRoot() {
		return specificationRoot;
	}

	/**
	 * Returns the condition of a condition specification of this specification.
	 * 
	 * @param specification the condition specification
	 * @param valueDescriptorProvider the properties the condition refers to
	 * @return the condition
	 */
	public Condition getCondition(AbstractConditionSpec specification, ValueDescriptorProvider valueDescriptorProvider) {
		return ConditionFactory.getInstance().newCondition(specification, valueDescriptorProvider);
	}
}
