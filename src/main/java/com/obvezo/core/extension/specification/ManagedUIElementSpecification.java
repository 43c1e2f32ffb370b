package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of an element that the managed panel holding it makes.
 */
@Copyright
public class ManagedUIElementSpecification extends AbstractUIElement {
}
