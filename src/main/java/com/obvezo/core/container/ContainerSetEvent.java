package com.obvezo.core.container;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.extension.ExtensionObject;

import java.util.EventObject;

/**
 * Tells a container set listener that a container of an extension object changed.
 */
@Copyright
public class ContainerSetEvent extends EventObject {

	public ContainerSetEvent(ExtensionObject containerProvider, String containerName) {
		super(containerProvider);
	}

	public ExtensionObject getContainerProvider() {
		return (ExtensionObject) getSource();
	}
}
