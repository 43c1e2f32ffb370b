package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a group of check boxes, one per value of an enumeration set property.
 */
@Copyright
public class CheckBoxGroupControlSpecification extends AbstractPropertyControlSpec {
}
