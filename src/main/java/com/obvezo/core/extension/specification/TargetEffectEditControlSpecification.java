package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a control that edits an effect built from fields of a source fields browser.
 */
@Copyright
public class TargetEffectEditControlSpecification extends AbstractPropertyControlSpec implements FieldFilterSpec {

	/** @return the ID of the source fields browser */
	public String getSourceID() {
		return getStringAttribute("sourceID");
	}

	/** @return the property of the target field list the effects are built for */
	public String getTargetProperty() {
		return getStringAttribute("targetProperty");
	}

	/** @return true to enable the nesting (within) operator */
	public boolean getEnableWithin() {
		return getBooleanAttribute("enableWithin");
	}
}
