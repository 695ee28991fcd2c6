package com.dravivik.util;

/** Decides which objects are let through, e. g. which log records a viewer shows. */
public interface Filter {

	/** @return true to keep the object, false to leave it out. */
	boolean accept(Object o);
}
