package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a panel that shows one of its child panels at a time, the first one that is visible.
 */
@Copyright
public class SelectorPanelSpecification extends AbstractUIElement {
}
