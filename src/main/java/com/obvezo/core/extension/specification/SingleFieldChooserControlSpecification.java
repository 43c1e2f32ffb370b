package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a combo box that chooses one field of the data model.
 */
@Copyright
public class SingleFieldChooserControlSpecification extends AbstractPropertyControlSpec implements FieldFilterSpec {
}
