package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of the table of random effects, each edited in a sub-dialog.
 */
@Copyright
public class RandomEffectsTableControlSpecification extends AbstractTableControlSpec {
}
