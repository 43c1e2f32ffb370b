package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a text box that edits a property.
 */
@Copyright
public class TextBoxControlSpecification extends AbstractPropertyControlSpec {
}
