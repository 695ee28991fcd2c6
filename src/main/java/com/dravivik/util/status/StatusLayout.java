/*
 * Places every component side by side from x=0, each spanning the container's full height. Each
 * component's width is its minimum width plus a share of its extra width, which is its preferred
 * width capped at its maximum, minus its minimum. If the container is too narrow, the minimums are
 * scaled down. Otherwise, the extras are scaled to fit.
 */
package com.dravivik.util.status;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class StatusLayout implements LayoutManager {
	
	/**
	 * Creates a new instance of StatusLayout
	 */
	public StatusLayout() {
	}

	public void addLayoutComponent(String name, java.awt.Component comp) {
		// Ignored
	}
	public void removeLayoutComponent(Component comp) {
		// Ignored
	}

	public void layoutContainer(Container parent) {
		Component[] comps = parent.getComponents();
		int[] minWidth = new int[comps.length];
		int[] extraWidth = new int[comps.length];
		int totalMinWidth = 0;
		int totalExtraWidth = 0;
		for (int c=0; c<comps.length; c++) {
			Component comp = comps[c];
			Dimension min = comp==null ? null : comp.getMinimumSize();
			Dimension pref = comp==null ? null : comp.getPreferredSize();
			Dimension max = comp==null ? null : comp.getMaximumSize();
			// Negative or null sizes count as zero.
			minWidth[c] = min==null ? 0 : Math.max(0, min.width);
			extraWidth[c] = pref==null ? 0 : Math.max(0, pref.width);
			if (max!=null && extraWidth[c] > max.width) {
				extraWidth[c] = max.width;
			}
			// Extra width is never negative, even when the maximum or preferred width is below the
			// minimum.
			extraWidth[c] -= minWidth[c];
			if (extraWidth[c]<0) {
				extraWidth[c] = 0;
			}
			totalMinWidth += minWidth[c];
			totalExtraWidth += extraWidth[c];
		}
		Dimension size = parent.getSize();
		if (size.width<totalMinWidth) {
			// Too narrow, so the extras are dropped and the minimums are scaled. For example,
			// width 50 with minimums 40 and 60 gives a factor of 0.5, which yields widths of 20
			// and 30.
			double factor = (totalMinWidth==0) ? 1.0 : (((double)size.width)/totalMinWidth);
			for (int c=0; c<minWidth.length; c++) {
				extraWidth[c] = 0;
				minWidth[c] = (int)(minWidth[c]*factor);
			}
		} else if (size.width<=totalMinWidth+totalExtraWidth) {
			// Between the total minimum and the total preferred width, the extras are scaled down.
			// For example, delta 30 with extras 20 and 40 gives widths of min+10 and min+20. Wider
			// than the total preferred width, every component keeps its full width and the space
			// on the right stays empty.
			int delta = size.width - totalMinWidth;
			double factor = (totalExtraWidth==0) ? 1.0 : (((double)delta)/totalExtraWidth);
			for (int c=0; c<minWidth.length; c++) {
				extraWidth[c] = (int)(extraWidth[c]*factor);
			}
		}
		int x,y,w,h;
		x=0;
		y=0;
		w=0;
		h=size.height;
		// Null entries are skipped and take no space. Casting to int can leave a few pixels unused
		// at the right.
		for (int c=0; c<comps.length; c++) {
			Component comp = comps[c];
			if (comp!=null) {
				w = minWidth[c] + extraWidth[c];
				comp.setBounds(x, y, w, h);
				x += w;
			}
		}
	}

	/**
	 * The width is the sum of the children's widths, and the height is the tallest child's height.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		int w = 0;
		int h = 0;
		Component[] comps = parent.getComponents();
		for (int c=0; c<comps.length; c++) {
			Component comp = comps[c];
			if (comp!=null) {
				Dimension dim = comp.getMinimumSize();
				if (dim!=null) {
					w += dim.width;
					if (dim.height > h) {
						h = dim.height;
					}
				}
			}
		}
		return new Dimension(w,h);
	}

	public Dimension preferredLayoutSize(Container parent) {
		int w = 0;
		int h = 0;
		Component[] comps = parent.getComponents();
		for (int c=0; c<comps.length; c++) {
			Component comp = comps[c];
			if (comp!=null) {
				Dimension dim = comp.getPreferredSize();
				if (dim!=null) {
					w += dim.width;
					if (dim.height > h) {
						h = dim.height;
					}
				}
			}
		}
		return new Dimension(w,h);
	}

}
