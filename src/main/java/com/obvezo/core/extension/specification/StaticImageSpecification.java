package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The specification of an image with its label: an image of the resources, the information icon, or the icons of the measurement types listed.
 */
@Copyright
public class StaticImageSpecification extends AbstractUIElement implements FieldFilterSpec {

	/**
	 * The image shown: the resourceKey's image, the information icon, or the measurement types' icons.
	 */
	@Copyright
	public enum ImageType implements CFEnum {
		RESOURCE, INFORMATION, MEASURES
	}

	/**
	 * Where the label sits beside the image, up and down.
	 */
	@Copyright
	public enum VerticalAlignment implements CFEnum {
		TOP, MIDDLE, BOTTOM
	}

	/**
	 * Where the label sits beside the image, sideways.
	 */
	@Copyright
	public enum HorizontalAlignment implements CFEnum {
		LEFT, CENTER, RIGHT
	}

	@Override
	protected Object getDefault(String attributeName) {
		switch (attributeName) {
		case "imageType":
			return ImageType.RESOURCE;
		case "labelVerticalAlignment":
			return VerticalAlignment.BOTTOM;
		case "labelHorizontalAlignment":
			return HorizontalAlignment.CENTER;
		default:
			return super.getDefault(attributeName);
		}
	}
}
