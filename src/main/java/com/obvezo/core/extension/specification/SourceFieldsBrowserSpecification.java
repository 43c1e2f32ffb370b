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

	/** @return the kinds of field groups the list shows (the "structure" attribute) */
	public List<FieldGroupType> getStructureTypeList() {
		return getEnumList(getStringAttribute("structure"), FieldGroupType.class);
	}

	/** @return true if fields are copied to the target lists (they stay in the source list) */
	public boolean isCopyFields() {
		return getBooleanAttribute("copyFields");
	}

	/** @return true if the list also shows the fields allocated to target choosers that are disabled */
	public boolean getIncludeFieldsAllocatedToDisabledTargetChoosers() {
		return getBooleanAttribute("includeFieldsAllocatedToDisabledTargetChoosers");
	}

	public boolean hasLocalClipboard() {
		return getBooleanAttribute("localClipboard");
	}

	/** @return true if the list marks the fields allocated to a target list with an icon */
	public boolean isShowTargetFieldIcons() {
		return getBooleanAttribute("showTargetFieldIcons");
	}
}
