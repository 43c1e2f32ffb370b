package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a button that picks a colour for a property.
 */
@Copyright
public class ColorPickerButtonControlSpecification extends AbstractPropertyControlSpec {
}
