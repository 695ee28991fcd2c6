package com.dravivik.util.status;

import com.dravivik.util.tooling.AbstractToolGroup;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolContext;
import com.dravivik.util.tooling.ToolEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

/** Tool that represents a status bar. */
public class TStatusBar extends AbstractToolGroup {
	/** The logger instance for this class */
	private static final Logger logger =
			Logger.getLogger(TStatusBar.class.getName());
	/**
	 * Read by every StatusToolBorder of this tool at layout and paint time. Only LEFT and RIGHT
	 * get an inset and a separator; any other value gives neither.
	 */
	private int separatorPosition = SwingConstants.RIGHT;
	/**
	 * Applied as both the minimum and maximum height of bars created afterwards. Bars that already
	 * exist keep their height.
	 */
	private int height = 20;
	
	/** Paints the top line of the status bar. */
	protected class StatusBarBorder extends AbstractBorder {

		private static final long serialVersionUID = -3169556060202252473L;
		private Color color = Color.black;
		
		public StatusBarBorder(Color color) {
			this.color = color;
		}

		@Override
		public Insets getBorderInsets(Component c) {
			// A fresh Insets object is returned on each call, so callers may modify it.
			return getBorderInsets(c, new Insets(0, 0, 0, 0));
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			insets.left = 0;
			// Reserves the single top row for the line drawn in paintBorder.
			insets.top = 1;
			insets.right = 0;
			insets.bottom = 0;
			return insets;
		}
		
		@Override
		public Rectangle getInteriorRectangle(Component c, int x, int y, int width, int height) {
			// The top inset skips the line: the interior starts one pixel lower and is one pixel shorter.
			return getInteriorRectangle(c, this, x, y, width, height);
		}
		
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			super.paintBorder(c, g, x, y, width, height);
			g.setColor(color);
			// top
			g.drawLine(
					x, y,
					x+width, y);
		}

		@Override
		public boolean isBorderOpaque() {
			// Not opaque, because the line colour may be translucent and the border leaves most of
			// its area unpainted.
			return false;
		}
	}

	/** Handles painting of the toolbar separators of the status toolbar. */
	protected class StatusToolBorder extends AbstractBorder {
		private static final long serialVersionUID = 4805956300387766181L;
		private Color highlight = Color.white;
		private Color shadow = Color.black;
		
		public StatusToolBorder(Color highlight, Color shadow) {
			this.highlight = highlight;
			this.shadow = shadow;
		}

		@Override
		public Insets getBorderInsets(Component c) {
			return getBorderInsets(c, new Insets(0, 0, 0, 0));
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			insets.left = 0;
			insets.top = 0;
			insets.right = 0;
			insets.bottom = 0;
			// The two-pixel inset matches the shadow and highlight lines on the separator side.
			switch (separatorPosition) {
			case SwingConstants.LEFT:
				insets.left = 2;
				break;
			case SwingConstants.RIGHT:
				insets.right = 2;
				break;
			}
			return insets;
		}
		
		@Override
		public Rectangle getInteriorRectangle(Component c, int x, int y, int width, int height) {
			// The interior shrinks by one pixel on each side, whatever the separator position.
			return getInteriorRectangle(c, null, x+1, y, width-2, height);
		}
		
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			super.paintBorder(c, g, x, y, width, height);
			// separator is as follows:
			// - 1 pixel: shadow
			// - 1 pixel: highlight
			switch (separatorPosition) {
			case SwingConstants.LEFT:
				// left-hand separator
				// - 1 pixel: shadow
				g.setColor(shadow);
				// The lines run from y+1 to y+height-1, leaving the top row unpainted.
				g.drawLine(x, y+1, x, y+height-1);
				// - 1 pixel: highlight
				g.setColor(highlight);
				g.drawLine(x+1, y+1, x+1, y+height-1);
				break;
			case SwingConstants.RIGHT:
				// right-hand separator
				// - 1 pixel: shadow
				g.setColor(shadow);
				// Shadow goes in the second-to-last column and highlight in the last, both inside
				// the two-pixel right inset.
				g.drawLine(x+width-2, y+1, x+width-2, y+height-1);
				// - 1 pixel: highlight
				g.setColor(highlight);
				g.drawLine(x+width-1, y+1, x+width-1, y+height-1);
				break;
			}
		}

		@Override
		public boolean isBorderOpaque() {
			return false;
		}
	}

	/** Create a new component suitable for embedding tool instances within this toolbar. */
	protected Component createChildComponent(Component statusComponent) {
		// Each tool component is wrapped in a one-cell panel that carries the separator border.
		// Removal by index therefore removes the wrapper together with the component.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		GridLayout layout = new GridLayout(1,1);
		panel.setLayout(layout);
		panel.add(statusComponent);
		panel.setBorder(new StatusToolBorder(
				new Color(1.0f, 1.0f, 1.0f, 0.5f),
				new Color(0, 0, 0, 0.5f))
		);
		return panel;
	}

	/** Create a new instance of this tools.
	 * @param context The context to create this tool from. 
	 * @param type The component type to create, e. g. AbstractButton, etc.
	 */
	public Object createInstance(ToolContext context, Class type) {
		// A null type is accepted. Otherwise the requested type must be StatusBar or a supertype
		// of it, such as JComponent; any other type yields null.
		if (type!=null && !type.isAssignableFrom(StatusBar.class)) {
			// unknown type
			return null;
		}
		// create status bar
		StatusBar rc = new StatusBar();
		rc.setOpaque(false);
		// The translucent fill is painted by StatusBar.paintComponent even though the bar itself
		// is non-opaque.
		rc.setBackgroundPaint(new Color(0.0f, 0.0f, 0.0f, 0.2f));
		rc.setBorder(new StatusBarBorder(new Color(0.0f, 0.0f, 0.0f, 0.5f)));
		// Equal minimum and maximum heights pin the bar's preferred height to exactly this value.
		// The maximum width of Integer.MAX_VALUE leaves width unconstrained.
		rc.setMinimumSize(new Dimension(0, height));
		rc.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
		// register status bar with this tool
		addInstance(rc, context);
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
							logger.fine("StatusBar: child="+cc);
							// Wrapped exactly as in installContainerChildren, so the container's
							// children stay uniform.
							cc = createChildComponent(cc);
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
		try {
			// Objects that are not JComponents are ignored rather than failing the cast.
			if (o instanceof JComponent) {
				JComponent c = (JComponent)o;
				c.setName(getName());
				c.setToolTipText(getTooltip());
			}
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
				Component cc = createChildComponent(comp);
				container.add(cc, c);
			} else {
				logger.fine("Warning: No component available: tool="+getChildAt(c)+", type="+childType);
				// add dummy
				JPanel dummy = new JPanel();
				dummy.setOpaque(false);
				container.add(dummy, c);
			}
		}
	}
	
	/** @see #setSeparatorPosition(int) */
	public int getSeparatorPosition() {
		return separatorPosition;
	}

	/** Specifies at which position the separators of the statusbar 
	 * have to be placed.
	 * @param separatorPosition Either
	 * <dl>
	 * <dt> SwingConstants.LEFT: <dd> sets separator at the left side
	 * <dt> SwingConstants.RIGHT: <dd> sets separator at the right side
	 * </dl>
	 */
	public void setSeparatorPosition(int separatorPosition) {
		this.separatorPosition = separatorPosition;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Only read in createInstance, so this affects only status bars created later.
	 */
	public void setHeight(int height) {
		this.height = height;
	}
}
