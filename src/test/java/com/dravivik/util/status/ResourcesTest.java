/*
 * Reads each public field of Resources by reflection as a static String path and asserts that
 * Tools.getIcon finds an icon there; the count of 22 must track the fields.
 */
package com.dravivik.util.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dravivik.util.Tools;
import com.dravivik.util.status.icons.Resources;

import java.lang.reflect.Field;

import org.junit.Test;

public class ResourcesTest {

	@Test
	public void everyNamedIconLoads() throws Exception {
		Field[] fields = Resources.class.getFields();
		assertEquals(22, fields.length);
		for (int i=0; i<fields.length; i++) {
			String path = (String) fields[i].get(null);
			assertNotNull(path, Tools.getIcon(Resources.class, path));
		}
	}
}
