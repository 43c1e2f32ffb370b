package com.obvezo.resource;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the framework's own strings and images.
 */
@Copyright
public class CFResUtil {

	private CFResUtil() {
	}

	/**
	 * Returns a string of the framework's resource bundle in the default locale.
	 * 
	 * @param key the resource key
	 * @return the string, or the key itself if the bundle does not hold it
	 */
	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle(FrameworkApplicationSupportImpl.CORE_RESOURCE_IDS[0], Locale.getDefault(),
					CFResUtil.class.getClassLoader()).getString(key);
		} catch (MissingResourceException exc) {
			return key;
		}
	}

	/**
	 * Returns the URL of one of the framework's images.
	 * 
	 * @param name the image file name
	 * @return the URL, or null if there is no such image
	 */
	public static URL getImageResource(String name) {
		return CFResUtil.class.getResource("images/" + name);
	}
}
