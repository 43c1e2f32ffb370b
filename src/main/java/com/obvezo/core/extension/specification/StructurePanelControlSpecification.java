package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a panel that edits a structure property, or a structure map property by its key.
 */
@Copyright
public class StructurePanelControlSpecification extends AbstractPropertyControlSpec {
}
