package com.obvezo.core;

import com.obvezo.copyright.Copyright;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the resource bundles, images and help pages of the framework or of one extension through its class loader.
 */
@Copyright
public class ResourceBundleManager {

	private final ClassLoader classLoader;

	public ResourceBundleManager(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * Returns the string of a key from the first of the bundles that holds it.
	 * 
	 * @param bundleIDs base names of the bundles, searched in order
	 * @param key the resource key
	 * @param locale the locale of the bundles
	 * @return the string, or null if no bundle holds the key
	 */
	public String getString(String[] bundleIDs, String key, Locale locale) {
		if (key == null) {
			return null;
		}
		for (String bundleID : bundleIDs) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(bundleID, locale, classLoader);
				if (bundle.containsKey(key)) {
					return bundle.getString(key);
				}
			} catch (MissingResourceException exc) {
				// a bundle that is not there holds no key
			}
		}
		return null;
	}

	/**
	 * Returns the URL of a resource (an image or a help page) found by the class loader.
	 * 
	 * @param path the resource path
	 * @return the URL, or null if there is none
	 */
	public URL getResource(String path) {
		return classLoader.getResource(path);
	}
}
