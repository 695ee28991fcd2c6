package com.dravivik.util;

/** Boxes primitive values, e. g. for table cells. */
public class Data {

	public static Double toDouble(double d) {
		return Double.valueOf(d);
	}

	public static Long toLong(long l) {
		return Long.valueOf(l);
	}

	public static Integer toInteger(int i) {
		return Integer.valueOf(i);
	}
}
