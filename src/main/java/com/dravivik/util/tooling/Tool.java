package com.dravivik.util.tooling;

/** Something that makes the component it stands for, e. g. a status bar or one of its items. */
public interface Tool {

	/**
	 * Makes a new instance of this tool.
	 * @param context The context to create the instance in.
	 * @param type The component type wanted, or null for any.
	 * @return The instance, or null where this tool can't make one of that type.
	 */
	Object createInstance(ToolContext context, Class type);
}
