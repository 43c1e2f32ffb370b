package com.obvezo.framework.common.extension;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.container.Container;

/**
 * An object that an extension defines (such as a feature) with the containers it reads and writes.
 */
@Copyright
public interface ExtensionObject {
	String getExtensionID();

	Container getContainer(String containerName);

	/**
	 * Replaces the container that getContainer gives for the same name.
	 */
	void setContainer(String containerName, Container container);
}
