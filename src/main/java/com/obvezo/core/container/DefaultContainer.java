package com.obvezo.core.container;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.container.Container;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A container that holds its content in memory; keyed content is a zip archive whose entries content keys name,
 * plain content is read whole whatever the key.
 */
@Copyright
public class DefaultContainer implements Container {

	/**
	 * Names one entry of keyed content: its key values joined by "/" give the entry's name.
	 */
	public static class ContentKey {
		private final List<String> keyValues = new ArrayList<String>();

		public void addKeyValue(String keyValue) {
			keyValues.add(keyValue);
		}

		public String toString() {
			return String.join("/", keyValues);
		}
	}

	private final boolean keyed;
	private byte[] content;

	/**
	 * Creates an empty container.
	 * 
	 * @param keyed true if the content is a zip archive read by content key
	 */
	public DefaultContainer(boolean keyed) {
		this.keyed = keyed;
	}

	public boolean isEmpty() {
		return content == null || content.length == 0;
	}

	public InputStream getContentFromInputStream() {
		return isEmpty() ? null : new ByteArrayInputStream(content);
	}

	public InputStream getContentFromInputStream(ContentKey key) throws IOException {
		if (!keyed || isEmpty()) {
			return getContentFromInputStream();
		}
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content));
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			if (entry.getName().equals(key.toString())) {
				return new ByteArrayInputStream(zip.readAllBytes());
			}
		}
		return null;
	}

	public void setContentFromInputStream(InputStream input) throws IOException {
		content = input.readAllBytes();
		input.close();
	}
}
