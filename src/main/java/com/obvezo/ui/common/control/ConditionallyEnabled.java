package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.condition.Condition;

/**
 * An element whose enabled state follows an Enabled condition of the specification.
 */
@Copyright
public interface ConditionallyEnabled {

	void setEnabledCondition(Condition condition);

	Condition getEnabledCondition();

	/**
	 * Evaluates the enabled condition (if any) and enables or disables the element accordingly.
	 */
	void evaluateEnabledCondition();
}
