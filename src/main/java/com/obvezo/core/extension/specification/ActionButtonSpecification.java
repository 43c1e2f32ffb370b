package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a button that runs an action of the extension's Actions (the "action" attribute).
 */
@Copyright
public class ActionButtonSpecification extends AbstractUIElement {
}
