package com.obvezo.core.container;

import com.obvezo.copyright.Copyright;

import java.util.EventListener;

/**
 * Listens to the containers of an extension object.
 */
@Copyright
public interface ContainerSetListener extends EventListener {
	/** Called after a container has been set. */
	void containerChanged(ContainerSetEvent event);
}
