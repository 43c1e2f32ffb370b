package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a control that edits an effect built from fields of a source fields browser.
 */
@Copyright
public class TargetEffectEditControlSpecification extends AbstractPropertyControlSpec implements FieldFilterSpec {

	/**
	 * Gives the ID of the source fields browser the fields come from.
	 * 
	 * @return the browser's ID
	 */
	public String getSourceID() {
		return getStringAttribute("sourceID");
	}

	/**
	 * Gives the property of the target field list the effects are built for.
	 * 
	 * @return the property's name
	 */
	public String getTargetProperty() {
		return getStringAttribute("targetProperty");
	}

	/**
	 * Tells whether the nesting (within) operator is enabled.
	 * 
	 * @return true to enable it
	 */
	public boolean getEnableWithin() {
		return getBooleanAttribute("enableWithin");
	}
}
