package com.dravivik.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Small helpers shared by the components. */
public class Tools {

	/**
	 * Loads the icon at a class-path resource, resolved relative to klass as Class.getResource
	 * does, so a leading slash makes the path absolute.
	 * @return The icon, or null where there is no such resource.
	 */
	public static Icon getIcon(Class klass, String path) {
		URL url = klass.getResource(path);
		if (url==null) {
			return null;
		}
		return new ImageIcon(url);
	}
}
