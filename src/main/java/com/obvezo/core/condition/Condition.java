/*
 * Evaluates a condition tree from the specification recursively against the values a control
 * manager gives. And and Or nodes stop at the first child that settles the result, and a Not
 * inverts its first child. Any other node must be a ConditionSpecification, which compares a
 * control's value (when its control attribute is set) or else a property's value with an expected
 * string.
 */
package com.obvezo.core.condition;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.AbstractConditionSpec;
import com.obvezo.core.extension.specification.AndSpecification;
import com.obvezo.core.extension.specification.ConditionSpecification;
import com.obvezo.core.extension.specification.NotSpecification;
import com.obvezo.core.extension.specification.OrSpecification;
import com.obvezo.core.property.PropertyUtilities;
import com.obvezo.ui.common.control.ControlManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A condition of the specification (an And, Or or Not of conditions, or a comparison of a control's or
 * property's value), evaluated against the values a control manager gives.
 */
@Copyright
public class Condition {

	private final AbstractConditionSpec specification;

	public Condition(AbstractConditionSpec specification) {
		this.specification = specification;
	}

	/**
	 * Evaluates the condition.
	 * 
	 * @param controlManager gives the control and property values
	 * @return whether the condition holds
	 */
	public boolean evaluate(ControlManager controlManager) {
		return evaluate(specification, controlManager);
	}

	private static boolean evaluate(AbstractConditionSpec specification, ControlManager controlManager) {
		List<AbstractConditionSpec> conditions = specification.getConditions();
		if (specification instanceof AndSpecification || specification instanceof OrSpecification) {
			boolean and = specification instanceof AndSpecification;
			for (AbstractConditionSpec condition : conditions) {
				// The loop stops at the first child that differs from the operator's neutral value
				// (true for And, false for Or); with no children, And gives true and Or gives
				// false.
				if (evaluate(condition, controlManager) != and) {
					return !and;
				}
			}
			return and;
		}
		if (specification instanceof NotSpecification) {
			// A Not with no child counts as true, and children after the first are ignored.
			return conditions.isEmpty() || !evaluate(conditions.get(0), controlManager);
		}
		ConditionSpecification comparison = (ConditionSpecification) specification;
		Object value = comparison.isAttributeSpecified("control")
				? controlManager.getControlValueByPath(comparison.getControl())
				: PropertyUtilities.getInstance().getPropertyValue(controlManager, comparison.getProperty());
		return compare(value, comparison.getOperator(), comparison.getValue());
	}

	private static boolean compare(Object value, ConditionSpecification.Operator operator, String expected) {
		if (operator == ConditionSpecification.Operator.EMPTY || operator == ConditionSpecification.Operator.NOT_EMPTY) {
			boolean empty = value == null || value.toString().length() == 0
					|| value instanceof Collection && ((Collection<?>) value).isEmpty()
					|| value instanceof Map && ((Map<?, ?>) value).isEmpty();
			return empty == (operator == ConditionSpecification.Operator.EMPTY);
		}
		// A null value compares as the empty string.
		String actual = value == null ? "" : value.toString();
		int order;
		try {
			// When both sides parse as doubles they compare as numbers, so "10" is greater than
			// "9". Otherwise, including when expected is null, they compare as strings, where "10"
			// sorts before "9".
			order = Double.compare(Double.parseDouble(actual), Double.parseDouble(expected));
		} catch (RuntimeException exc) {
			order = actual.compareTo(expected == null ? "" : expected);
		}
		switch (operator) {
		case NOT_EQUALS:
			return order != 0;
		case LESS_THAN:
			return order < 0;
		case LESS_OR_EQUAL:
			return order <= 0;
		case GREATER_THAN:
			return order > 0;
		case GREATER_OR_EQUAL:
			return order >= 0;
		// Any operator not listed above tests equality.
		default:
			return order == 0;
		}
	}
}
