package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and the files matching one or more wildcard patterns.
 */
@Copyright
public class SimpleFileFilter extends FileFilter {

	private final String description;
	private final Pattern pattern;

	/**
	 * Creates a filter.
	 * 
	 * @param description the text shown for the filter
	 * @param patterns wildcard patterns ("*" and "?") separated by ";", "," or spaces, e.g. "*.txt;*.csv"
	 */
	public SimpleFileFilter(String description, String patterns) {
		this.description = description;
		StringBuilder regex = new StringBuilder();
		for (String wildcard : patterns.trim().split("[;,\\s]+")) {
			regex.append(regex.length() > 0 ? "|" : "").append(
					Pattern.quote(wildcard).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
		}
		this.pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || pattern.matcher(file.getName()).matches();
	}

	@Override
	public String getDescription() {
		return description;
	}
}
