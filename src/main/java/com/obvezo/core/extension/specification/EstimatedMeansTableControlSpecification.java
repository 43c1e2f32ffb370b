package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of the table of estimated means, whose terms come from another property (termsSource).
 */
@Copyright
public class EstimatedMeansTableControlSpecification extends AbstractTableControlSpec {
}
