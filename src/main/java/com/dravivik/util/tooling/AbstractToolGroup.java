package com.dravivik.util.tooling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of child tools that keeps track of the instances it made, so that a change of its
 * children, name or tooltip reaches every instance already made.
 */
public abstract class AbstractToolGroup implements ToolGroup {

	private String name;
	private String tooltip;
	private List children = new ArrayList();
	/** Each instance with the context it was made in. */
	private Map instances = new LinkedHashMap();

	/** Copies the group's name and tooltip onto an instance. */
	protected abstract void refreshInstance(Object o);

	/** Puts the added children into every instance. */
	protected abstract void handleChildrenAdded(ToolEvent ev);

	/** Takes the removed children out of every instance. */
	protected abstract void handleChildrenRemoved(ToolEvent ev);

	public Object createInstance(ToolContext context) {
		return createInstance(context, null);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		refreshInstances();
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
		refreshInstances();
	}

	private void refreshInstances() {
		Iterator i = getInstances();
		while (i.hasNext()) {
			refreshInstance(i.next());
		}
	}

	public int getChildCount() {
		return children.size();
	}

	public Tool getChildAt(int index) {
		return (Tool) children.get(index);
	}

	/** Appends a child tool; every instance gets its component. */
	public void addChild(Tool tool) {
		children.add(tool);
		handleChildrenAdded(new ToolEvent(this, new Tool[] {tool}, new int[] {children.size()-1}));
	}

	/** Removes a child tool; its component leaves every instance. */
	public void removeChild(Tool tool) {
		int index = children.indexOf(tool);
		if (index<0) return;
		children.remove(index);
		handleChildrenRemoved(new ToolEvent(this, new Tool[] {tool}, new int[] {index}));
	}

	/** Registers an instance made by this group, with the context it was made in. */
	protected void addInstance(Object instance, ToolContext context) {
		instances.put(instance, context);
	}

	/** The instances made so far, over a copy, so the group may change while it is read. */
	protected Iterator getInstances() {
		return new ArrayList(instances.keySet()).iterator();
	}

	/** The context an instance was made in. */
	protected ToolContext getToolContext(Object instance) {
		return (ToolContext) instances.get(instance);
	}
}
