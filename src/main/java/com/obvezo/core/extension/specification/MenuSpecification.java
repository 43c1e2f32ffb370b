package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a menu of a toolbar; the toolbar's MenuItem children whose customMenu is its ID fill it.
 */
@Copyright
public class MenuSpecification extends AbstractUIElement {
}
