package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a feature's user interface: the panels, controls and elements of its dialog, and its ControlListeners.
 */
@Copyright
public class UserInterfaceSpecification extends AbstractSpecificationElement {
}
