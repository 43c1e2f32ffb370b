package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a toolbar: its Menu, ToolbarItem and MenuItem children.
 */
@Copyright
public class ControlsSpecification extends AbstractUIElement {
}
