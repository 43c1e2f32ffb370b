package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of an icon with its label (resourceKey).
 */
@Copyright
public class IconSpecification extends AbstractUIElement {
}
