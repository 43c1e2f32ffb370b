/*
 * Carries a container change to container set listeners: the extension object is the event source,
 * and the container's name rides alongside.
 */
package com.obvezo.core.container;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.extension.ExtensionObject;

import java.util.EventObject;

/**
 * Tells a container set listener which container of an extension object changed.
 */
@Copyright
public class ContainerSetEvent extends EventObject {
	private final String containerName;

	public ContainerSetEvent(ExtensionObject containerProvider, String containerName) {
		super(containerProvider);
		this.containerName = containerName;
	}

	public ExtensionObject getContainerProvider() {
		// The cast holds because the constructor takes only an ExtensionObject source.
		return (ExtensionObject) getSource();
	}

	public String getContainerName() {
		return containerName;
	}
}
