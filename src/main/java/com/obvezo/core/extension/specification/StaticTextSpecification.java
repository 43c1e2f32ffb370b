package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a text (textKey, or a Format child) shown in a panel.
 */
@Copyright
public class StaticTextSpecification extends AbstractUIElement {
}
