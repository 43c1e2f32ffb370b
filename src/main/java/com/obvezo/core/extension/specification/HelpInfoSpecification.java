package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The help of a user interface or panel: the help page (path) and how it is shown (type).
 */
@Copyright
public class HelpInfoSpecification extends AbstractSpecificationElement {

	/**
	 * How a help page is shown.
	 */
	@Copyright
	public enum HelpType implements CFEnum {
		HTML_HELP, NATIVE, JAVA_HELP, URI
	}

	@Override
	protected Object getDefault(String attributeName) {
		return "type".equals(attributeName) ? HelpType.HTML_HELP : super.getDefault(attributeName);
	}
}
