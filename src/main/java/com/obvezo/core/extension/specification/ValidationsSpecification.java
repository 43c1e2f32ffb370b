package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The validations of a feature, run in turn when its dialog is validated.
 */
@Copyright
public class ValidationsSpecification extends AbstractSpecificationElement {
}
