package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The condition Not: true when its one condition is false.
 */
@Copyright
public class NotSpecification extends AbstractConditionSpec {
}
