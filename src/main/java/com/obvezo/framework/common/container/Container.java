package com.obvezo.framework.common.container;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.container.DefaultContainer;

import java.io.IOException;
import java.io.InputStream;

/**
 * A named piece of content (such as a model) that a feature reads or writes.
 */
@Copyright
public interface Container {
	boolean isEmpty();

	/**
	 * Reads the whole content.
	 * 
	 * @return the content, or null if the container is empty
	 */
	InputStream getContentFromInputStream() throws IOException;

	/**
	 * Reads the content entry that the key names; content that is not keyed is read whole.
	 *
	 * @return the entry, or null if there is none
	 */
	InputStream getContentFromInputStream(DefaultContainer.ContentKey key) throws IOException;

	/** Replaces the content with all that the stream holds. */
	void setContentFromInputStream(InputStream input) throws IOException;
}
