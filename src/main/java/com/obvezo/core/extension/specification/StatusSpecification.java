package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a status text (textKey) with an optional icon (iconKey).
 */
@Copyright
public class StatusSpecification extends AbstractUIElement {
}
