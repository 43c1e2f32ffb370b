package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a list of effects built from fields of a source fields browser (its HeaderStyle child styles the header).
 */
@Copyright
public class TargetEffectListControlSpecification extends AbstractPropertyControlSpec implements FieldFilterSpec {

	/**
	 * Gives the ID of the source fields browser the fields come from.
	 * 
	 * @return the browser's ID
	 */
	public String getSourceID() {
		return getStringAttribute("sourceID");
	}

	/**
	 * Gives the boolean property that says whether the model has an intercept.
	 * 
	 * @return the property's name
	 */
	public String getInterceptProperty() {
		return getStringAttribute("interceptProperty");
	}
}
