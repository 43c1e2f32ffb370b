/*
 * Answers yes/no questions about an element's border and font attributes by comparing one
 * attribute's trimmed text, ignoring case, with one expected word. The single shared instance
 * holds no state, so calls may come in any order.
 */
package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.extension.XMLElement;

/**
 * Reads the border and font attributes of a user interface element: border (none, line, etched, raised,
 * lowered, horizontal), borderTitle (a resource key) and fontSize (small, normal, large).
 */
@Copyright
public class UIElementProperties {
	private static final UIElementProperties INSTANCE = new UIElementProperties();

	public static UIElementProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * When the element gives null, the fallback decides; otherwise only the whole word matches
	 * after trimming, so " Etched " counts as etched but "etch" does not.
	 */
	private static boolean is(XMLElement element, String attributeName, String value, boolean unspecified) {
		String specified = element.getStringAttribute(attributeName);
		return specified == null ? unspecified : specified.trim().equalsIgnoreCase(value);
	}

	/**
	 * A missing border counts as borderless, while the etched, raised, lowered and horizontal
	 * checks are then false.
	 */
	public boolean isBorderless(XMLElement element) {
		return is(element, "border", "none", true);
	}

	public boolean isBorderEtched(XMLElement element) {
		return is(element, "border", "etched", false);
	}

	public boolean isBorderRaised(XMLElement element) {
		return is(element, "border", "raised", false);
	}

	public boolean isBorderLowered(XMLElement element) {
		return is(element, "border", "lowered", false);
	}

	public boolean isBorderHorizontal(XMLElement element) {
		return is(element, "border", "horizontal", false);
	}

	public boolean isBorderTitled(XMLElement element) {
		return element.isAttributeSpecified("borderTitle");
	}

	public String getBorderTitle(XMLElement element) {
		return element.getStringAttribute("borderTitle");
	}

	/**
	 * With no fontSize, only isNormalFont is true; an unknown word such as "huge" makes all three
	 * font checks false.
	 */
	public boolean isNormalFont(XMLElement element) {
		return is(element, "fontSize", "normal", true);
	}

	public boolean isSmallFont(XMLElement element) {
		return is(element, "fontSize", "small", false);
	}

	public boolean isLargeFont(XMLElement element) {
		return is(element, "fontSize", "large", false);
	}
}
