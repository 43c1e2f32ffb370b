package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of one column of a column builder: the effect property it edits and the fields it accepts.
 */
@Copyright
public class ColumnHeaderSpecification extends AbstractSpecificationElement implements FieldFilterSpec {
}
