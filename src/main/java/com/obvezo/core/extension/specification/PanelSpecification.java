package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a panel that lays out the controls and elements it holds.
 */
@Copyright
public class PanelSpecification extends AbstractUIElement {
}
