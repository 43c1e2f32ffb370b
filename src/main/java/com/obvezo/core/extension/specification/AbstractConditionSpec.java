package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The specification of a condition (inside Enabled, Visible or Constraint): a comparison, or And, Or, Not of conditions.
 */
@Copyright
public abstract class AbstractConditionSpec extends AbstractSpecificationElement {
	/** The names of the condition elements. */
	public static final Set<String> CONDITIONS = new HashSet<String>(Arrays.asList("Condition", "And", "Or", "Not"));

	/** @return the conditions this one combines (its condition child elements) */
	public List<AbstractConditionSpec> getConditions() {
		List<AbstractConditionSpec> conditions = new ArrayList<AbstractConditionSpec>();
		getChildElements().forEachRemaining(child -> {
			if (child instanceof AbstractConditionSpec) {
				conditions.add((AbstractConditionSpec) child);
			}
		});
		return conditions;
	}
}
