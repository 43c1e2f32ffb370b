package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a text box that edits a value of the field chosen in another control (fieldControl).
 */
@Copyright
public class FieldValueTextBoxControlSpecification extends AbstractPropertyControlSpec {
}
