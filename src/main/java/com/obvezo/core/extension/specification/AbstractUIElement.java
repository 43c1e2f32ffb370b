package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of an element of a user interface that a panel lays out (its "Layout" child gives its place).
 */
@Copyright
public abstract class AbstractUIElement extends AbstractSpecificationElement {
}
