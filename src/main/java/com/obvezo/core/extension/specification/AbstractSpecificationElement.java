package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.framework.common.core.CFEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the specification classes, each one the class of one kind of XML element.
 */
@Copyright
public abstract class AbstractSpecificationElement extends SpecificationElement {

	public String getID() {
		return getIdentifier();
	}

	/**
	 * Splits a list attribute into its words.
	 * 
	 * @param value a list of words separated by spaces or commas, or null
	 * @return the words (empty for null)
	 */
	static List<String> getList(String value) {
		List<String> list = new ArrayList<String>();
		if (value != null) {
			for (String word : value.trim().split("[\\s,]+")) {
				if (word.length() > 0) {
					list.add(word);
				}
			}
		}
		return list;
	}

	/**
	 * Reads a list attribute as constants of an enumeration.
	 * 
	 * @param value a list of constant names or labels separated by spaces or commas, or null
	 * @param type the enumeration
	 * @return the constants named (empty for null)
	 */
	static <T extends Enum<T>> List<T> getEnumList(String value, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (String word : getList(value)) {
			for (T constant : type.getEnumConstants()) {
				if (constant.name().equalsIgnoreCase(word) || (constant instanceof CFEnum && ((CFEnum) constant).getLabel().equalsIgnoreCase(word))) {
					list.add(constant);
				}
			}
		}
		return list;
	}
}
