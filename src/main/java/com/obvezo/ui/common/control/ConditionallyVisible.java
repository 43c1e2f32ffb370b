package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.condition.Condition;

/**
 * An element whose visibility follows a Visible condition of the specification.
 */
@Copyright
public interface ConditionallyVisible {

	void setVisibleCondition(Condition condition);

	/**
	 * Evaluates the visible condition (if any) and shows or hides the element accordingly.
	 */
	void evaluateVisibleCondition();
}
