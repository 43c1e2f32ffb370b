package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a check box that edits a boolean property (or a string property with its trueValue and falseValue).
 */
@Copyright
public class CheckBoxControlSpecification extends AbstractPropertyControlSpec {
}
