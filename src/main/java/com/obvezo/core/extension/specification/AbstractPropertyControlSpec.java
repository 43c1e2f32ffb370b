package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;

/**
 * The specification of a control that shows and edits the value of one property of a feature.
 */
@Copyright
public abstract class AbstractPropertyControlSpec extends AbstractUIElement {

	@Override
	protected Object getDefault(String attributeName) {
		switch (attributeName) {
		case "showLabel":
		case "addLabelSuffix":
			return Boolean.TRUE;
		case "columns":
			return 20;
		case "rows":
			return 5;
		default:
			return super.getDefault(attributeName);
		}
	}

	public String getProperty() {
		return getStringAttribute("property");
	}

	/**
	 * Gives the resource key of the control's label.
	 * 
	 * @param valueDescriptor the property's descriptor, or null
	 * @return the "resourceKey" attribute, else the property's own key, else the property name
	 */
	public String getResourceKey(ValueDescriptor valueDescriptor) {
		String key = getStringAttribute("resourceKey");
		if (key == null && valueDescriptor != null) {
			key = valueDescriptor.getResourceKey();
		}
		return key != null ? key : getProperty();
	}

	public boolean getShowLabel() {
		return getBooleanAttribute("showLabel");
	}

	public boolean getAddLabelSuffix() {
		return getBooleanAttribute("addLabelSuffix");
	}

	public boolean getLabelAbove() {
		return getBooleanAttribute("labelAbove");
	}

	/**
	 * Gives the width of the label in pixels.
	 * 
	 * @return the width, 0 for its natural width
	 */
	public int getLabelWidth() {
		return getIntegerAttribute("labelWidth");
	}
}
