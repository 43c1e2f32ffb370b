package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.GeometryType;
import com.obvezo.framework.common.data.WatermarkType;

import java.util.List;

/**
 * The specification of a list that receives fields from a source fields browser.
 */
@Copyright
public class TargetFieldChooserControlSpecification extends AbstractPropertyControlSpec implements FieldFilterSpec {

	@Override
	protected Object getDefault(String attributeName) {
		switch (attributeName) {
		case "arrowButtonAlignment":
			return ArrowButtonAlignment.middle;
		case "arrowButtonOrientation":
			return ArrowButtonOrientation.horizontal;
		case "maxVisible":
			return 5;
		default:
			return super.getDefault(attributeName);
		}
	}

	public ArrowButtonAlignment getArrowButtonAlignment() {
		return (ArrowButtonAlignment) getEnumAttribute("arrowButtonAlignment");
	}

	public ArrowButtonOrientation getArrowButtonOrientation() {
		return (ArrowButtonOrientation) getEnumAttribute("arrowButtonOrientation");
	}

	/**
	 * Gives the most fields the list takes.
	 * 
	 * @return the number of fields, 0 for any number
	 */
	public int getMaxFields() {
		return getIntegerAttribute("maxFields");
	}

	/**
	 * Gives the number of rows the list shows.
	 * 
	 * @return the number of rows
	 */
	public int getMaxVisible() {
		return getIntegerAttribute("maxVisible");
	}

	/**
	 * Gives the watermarks an empty list shows (the "watermark" attribute).
	 * 
	 * @return the watermark types
	 */
	public List<WatermarkType> getWatermarkTypeList() {
		return getEnumList(getStringAttribute("watermark"), WatermarkType.class);
	}

	public List<GeometryType> getGeometryTypeList() {
		return getEnumList(getStringAttribute("geometry"), GeometryType.class);
	}

	/**
	 * Tells whether a "role" attribute restricts the roles of the fields.
	 * 
	 * @return true if the element has a "role" attribute
	 */
	public boolean isRoleFieldFilterEnabled() {
		return isAttributeSpecified("role");
	}
}
