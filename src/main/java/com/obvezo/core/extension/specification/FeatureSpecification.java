package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a feature: its properties, UserInterface, Validations and actions.
 */
@Copyright
public class FeatureSpecification extends AbstractSpecificationElement {
}
