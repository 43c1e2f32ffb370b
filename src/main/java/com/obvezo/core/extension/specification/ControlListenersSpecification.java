package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The control listeners of a user interface, classes of the extension told of changes of control values.
 */
@Copyright
public class ControlListenersSpecification extends AbstractSpecificationElement {
}
