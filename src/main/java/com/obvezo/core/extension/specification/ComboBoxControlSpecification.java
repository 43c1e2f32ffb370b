package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a combo box that selects one value of an enumeration property.
 */
@Copyright
public class ComboBoxControlSpecification extends AbstractPropertyControlSpec {
}
