package com.dravivik.util.status;

import com.dravivik.util.tooling.AbstractToolGroup;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolContext;
import com.dravivik.util.tooling.ToolEvent;

import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Tool that represents a monitor tray. */
public class TMonitorTray extends AbstractToolGroup {
	/** The logger instance for this class */
	private static final Logger logger =
			Logger.getLogger(TMonitorTray.class.getName());
	
	/** Create a new instance of this tools.
	 * @param context The context to create this tool from. 
	 * @param type The component type to create, e. g. AbstractButton, etc.
	 */
	public Object createInstance(ToolContext context, Class type) {
		// create status bar
		StatusBar rc = new StatusBar();
		// No background paint is set, so nothing is drawn behind the children.
		rc.setOpaque(false);
		// register status bar with this tool
		addInstance(rc, context);
		// Copies the tool's name and tooltip onto the new bar.
		refreshInstance(rc);
		// fill in children
		installContainerChildren(rc, null);
		// done
		return rc;
	}

	protected void handleChildrenAdded(ToolEvent ev) {
		handleStatusChildrenAdded(ev, null);
	}
	protected void handleChildrenRemoved(ToolEvent ev) {
		handleStatusChildrenRemoved(ev);
	}
	/** Add tools to all instances.
	 * @param ev An event holding the added tools.
	 * @param childType The component type of the children.
	 */
	protected void handleStatusChildrenAdded(ToolEvent ev, Class childType) {
		Iterator i = getInstances();
		while (i.hasNext()) {
			Container cont = (Container)i.next();
			// install the added children!
			if (cont!=null) {
				ToolContext ctx = getToolContext(cont);
				int count = ev.getChildCount();
				// Validate and repaint run only when the event actually carries children.
				if (count>0) {
					for (int j=0; j<count; j++) {
						Component cc = (Component)ev.getChild(j).createInstance(
								ctx,
								childType);
						if (cc==null) {
							logger.fine("OOPS, no component available for tool!");
							logger.fine(" - Tool="+ev.getChild(j));
							logger.fine(" - Type="+childType);
						} else {
							// The child goes in at the position given by the event. A null
							// instance is skipped, with no placeholder put in its place.
							cont.add(cc, ev.getChildIndex(j));
						}
					}
					cont.validate();
					cont.repaint();
				}
			}
		}
	}
	
	/** Removes the children of the fired event from all instances.
	 * @param ev The fired event describing the children to be removed.
	 */
	protected void handleStatusChildrenRemoved(ToolEvent ev) {
		Iterator i = getInstances();
		while (i.hasNext()) {
			Container cont = (Container)i.next();
			if (cont!=null) {
				int count = ev.getChildCount();
				if (count>0) {
					// Walks backwards so that, with indices in ascending order, each removal
					// leaves the positions still to remove unchanged.
					for (int j=count-1; j>=0; j--) {
						cont.remove(ev.getChildIndex(j));
					}
					cont.validate();
					cont.repaint();
				}
			}
		}
	}

	protected void refreshInstance(Object o) {
		// The cast sits outside the try, so a non-JComponent throws ClassCastException. Failures
		// inside the try are only logged.
		JComponent c = (JComponent)o;
		try {
			c.setName(getName());
			c.setToolTipText(getTooltip());
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	/** Installs the current children into the target container. */
	protected void installContainerChildren(Container container,
			Class childType) {
		int count = getChildCount();
		ToolContext ctx = getToolContext(container);
		for (int c=0; c<count; c++) {
			Tool tool = getChildAt(c);
			Object obj = tool.createInstance(
					ctx,
					childType);
			Component comp = null;
			if (obj instanceof Component) {
				comp = (Component)obj;
			}
			if (comp!=null) {
				// add component to container at proper position
				// Inserting at index c keeps components in the same order as the child tools.
				container.add(comp, c);
			} else {
				logger.fine("Warning: No component available: tool="+getChildAt(c)+", type="+childType);
				// add dummy
				JPanel dummy = new JPanel();
				dummy.setOpaque(false);
				container.add(dummy, c);
			}
		}
	}
}
