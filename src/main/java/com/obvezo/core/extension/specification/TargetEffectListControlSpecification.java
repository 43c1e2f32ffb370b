package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a list of effects built from fields of a source fields browser (its HeaderStyle child styles the header).
 */
@Copyright
public class TargetEffectListControlSpecification extends AbstractPropertyControlSpec implements FieldFilterSpec {

	/** @return the ID of the source fields browser */
	public String getSourceID() {
		return getStringAttribute("sourceID");
	}

	/** @return the boolean property that says whether the model has an intercept */
	public String getInterceptProperty() {
		return getStringAttribute("interceptProperty");
	}
}
