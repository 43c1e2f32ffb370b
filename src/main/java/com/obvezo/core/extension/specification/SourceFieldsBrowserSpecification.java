package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.FieldGroupType;

import java.util.List;

/**
 * The specification of the list of the data model's fields that target field choosers take their fields from.
 */
@Copyright
public class SourceFieldsBrowserSpecification extends AbstractUIElement implements FieldFilterSpec {

	@Override
	protected Object getDefault(String attributeName) {
		return "showLabel".equals(attributeName) ? Boolean.TRUE : super.getDefault(attributeName);
	}

	public String getResourceKey() {
		return getStringAttribute("resourceKey");
	}

	public boolean isShowLabel() {
		return getBooleanAttribute("showLabel");
	}

	/**
	 * Gives the kinds of field groups the list shows (the "structure" attribute).
	 * 
	 * @return the field group types
	 */
	public List<FieldGroupType> getStructureTypeList() {
		return getEnumList(getStringAttribute("structure"), FieldGroupType.class);
	}

	/**
	 * Tells whether fields are copied to the target lists, so that they stay in the source list.
	 * 
	 * @return true if fields are copied
	 */
	public boolean isCopyFields() {
		return getBooleanAttribute("copyFields");
	}

	public boolean getIncludeFieldsAllocatedToDisabledTargetChoosers() {
		return getBooleanAttribute("includeFieldsAllocatedToDisabledTargetChoosers");
	}

	public boolean hasLocalClipboard() {
		return getBooleanAttribute("localClipboard");
	}

	public boolean isShowTargetFieldIcons() {
		return getBooleanAttribute("showTargetFieldIcons");
	}
}
