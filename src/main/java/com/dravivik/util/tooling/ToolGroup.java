package com.dravivik.util.tooling;

/** A tool whose instance holds the instances of its child tools. */
public interface ToolGroup extends Tool {

	/** Makes a new instance of this group, of whatever type it makes by default. */
	Object createInstance(ToolContext context);
}
