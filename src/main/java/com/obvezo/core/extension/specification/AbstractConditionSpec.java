package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.extension.XMLElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The specification of a condition (inside Enabled, Visible or Constraint): a comparison, or And, Or, Not of conditions.
 */
@Copyright
public abstract class AbstractConditionSpec extends AbstractSpecificationElement {
	/** The names of the condition elements. */
	public static final Set<String> CONDITIONS = new HashSet<String>(Arrays.asList("Condition", "And", "Or", "Not"));

	/**
	 * Gives the conditions this one combines: its condition child elements.
	 * 
	 * @return the conditions
	 */
	public List<AbstractConditionSpec> getConditions() {
		List<AbstractConditionSpec> conditions = new ArrayList<AbstractConditionSpec>();
		for (Iterator<XMLElement> children = getChildElements(); children.hasNext();) {
			XMLElement child = children.next();
			if (child instanceof AbstractConditionSpec) {
				conditions.add((AbstractConditionSpec) child);
			}
		}
		return conditions;
	}
}
