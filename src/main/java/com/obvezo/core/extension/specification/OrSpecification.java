package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The condition Or: true when any of its conditions is true.
 */
@Copyright
public class OrSpecification extends AbstractConditionSpec {
}
