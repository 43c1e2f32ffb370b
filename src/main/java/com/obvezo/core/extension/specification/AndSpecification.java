package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The condition And: true when all of its conditions are true.
 */
@Copyright
public class AndSpecification extends AbstractConditionSpec {
}
