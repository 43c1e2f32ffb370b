package com.obvezo.core.extension.manager;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.condition.Condition;
import com.obvezo.core.extension.specification.AbstractConditionSpec;
import com.obvezo.framework.common.core.ValueDescriptorProvider;

/**
 * Makes the conditions of condition specifications.
 */
@Copyright
public class ConditionFactory {

	private static final ConditionFactory INSTANCE = new ConditionFactory();

	public static ConditionFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Makes the condition of a condition specification.
	 * 
	 * @param specification the condition specification (And, Or, Not or a comparison)
	 * @param valueDescriptorProvider the properties the condition refers to
	 * @return the condition
	 */
	public Condition newCondition(AbstractConditionSpec specification, ValueDescriptorProvider valueDescriptorProvider) {
		return new Condition(specification);
	}
}
