package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a text box for a random seed, with a button that generates one.
 */
@Copyright
public class RandomNumberControlSpecification extends AbstractPropertyControlSpec {
}
