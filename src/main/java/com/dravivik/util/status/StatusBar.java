/*
 * Lays its children out in one row with StatusLayout, and keeps its preferred height between its
 * minimum and maximum heights. It fills its bounds with an optional background Paint. With no
 * Paint set, it paints no background itself.
 */
package com.dravivik.util.status;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JPanel;

public class StatusBar extends JPanel {

	private static final long serialVersionUID = 8024106095831135056L;

	private Paint backgroundPaint=null;

	/**
	 * Creates a new instance of StatusBar
	 */
	public StatusBar() {
		initStatusBar();
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	/** Performs initial setup of the component. */
	protected void initStatusBar() {
		StatusLayout layout = new StatusLayout();
		setLayout(layout);
	}

	/**
	 * The width comes straight from the layout, and only the height is clamped. For example, a
	 * layout height of 16 with a minimum of 20 yields 20.
	 */
	public Dimension getPreferredSize() {
		Dimension rc = getLayout().preferredLayoutSize(this);
		Dimension min = getMinimumSize();
		if (rc.height < min.height) {
			rc.height = min.height;
		}
		Dimension max = getMaximumSize();
		if (rc.height > max.height) {
			rc.height = max.height;
		}
		return rc;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Paint paint = getBackgroundPaint();
		// super.paintComponent is never called, so with a null paint this component fills nothing.
		if (paint==null) {
			return;
		}
		Graphics2D g2d = (Graphics2D)g;
		g2d.setPaint(paint);
		g2d.fillRect(0, 0, getWidth(), getHeight());
	}

	public void setBackgroundPaint(Paint newBackgroundPaint) {
		backgroundPaint = newBackgroundPaint;
	}
	
}
