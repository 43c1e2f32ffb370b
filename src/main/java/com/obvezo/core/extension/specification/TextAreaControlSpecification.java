package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a text area that edits a string property.
 */
@Copyright
public class TextAreaControlSpecification extends AbstractPropertyControlSpec {
}
