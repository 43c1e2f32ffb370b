package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

import java.util.List;

/**
 * The specification of a control that builds the columns of a table of effects from the fields of a source fields browser; its ColumnHeaders hold one ColumnHeader per column.
 */
@Copyright
public class ColumnBuilderControlSpecification extends AbstractPropertyControlSpec {

	/**
	 * Gives the effect properties the columns edit (the "properties" attribute).
	 * 
	 * @return the properties' names
	 */
	public List<String> getPropertyList() {
		return getList(getStringAttribute("properties"));
	}

	public String getSrcFieldsBrowserId() {
		return getStringAttribute("sourceID");
	}
}
