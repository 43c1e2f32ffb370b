package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a list that chooses several fields of the data model.
 */
@Copyright
public class MultiFieldChooserControlSpecification extends AbstractPropertyControlSpec implements FieldFilterSpec {
}
