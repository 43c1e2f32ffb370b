package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The constraints of a validation, all of which must hold.
 */
@Copyright
public class ConstraintsSpecification extends AbstractSpecificationElement {
}
