package com.dravivik.util.tooling;

/**
 * The context an instance is created in. A group hands the context of its instance on to the
 * instances of its children.
 */
public class ToolContext {
}
