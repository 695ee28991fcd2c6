package com.dravivik.util.tooling;

import java.util.EventObject;

/** Tells which tools were added to or removed from a group, with their indices in ascending order. */
public class ToolEvent extends EventObject {

	private static final long serialVersionUID = 2391783629541027845L;

	private Tool[] children;
	private int[] indices;

	/**
	 * @param source The group.
	 * @param children The tools added or removed.
	 * @param indices The index of each tool in the group; for a removal, the index it had.
	 */
	public ToolEvent(Object source, Tool[] children, int[] indices) {
		super(source);
		this.children = children;
		this.indices = indices;
	}

	public int getChildCount() {
		return children.length;
	}

	public Tool getChild(int i) {
		return children[i];
	}

	public int getChildIndex(int i) {
		return indices[i];
	}
}
