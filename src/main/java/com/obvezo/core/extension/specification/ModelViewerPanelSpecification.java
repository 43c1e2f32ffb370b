package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of the panel that shows the model of a container (container, statContainer).
 */
@Copyright
public class ModelViewerPanelSpecification extends AbstractUIElement {
}
