/*
 * Tests how TStatusBar and TMonitorTray build a StatusBar from their child tools, and how
 * StatusBar and StatusPanel size and frame components. The tool helper turns any component, or
 * null, into a Tool, and unwrap reaches through the wrapper panel that TStatusBar puts around each
 * child. Several tests change the tool after createInstance to check that the bar keeps following
 * it.
 */
package com.dravivik.util.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.junit.Test;

public class StatusBarTest {

	/**
	 * The returned Tool ignores context and type and hands back the given component, so null
	 * stands for a child that yields nothing.
	 */
	private static Tool tool(final Component component) {
		return new Tool() {
			public Object createInstance(ToolContext context, Class type) {
				return component;
			}
		};
	}

	private static JPanel fixed(int min, int pref, int height) {
		JPanel panel = new JPanel();
		panel.setMinimumSize(new Dimension(min, height));
		panel.setPreferredSize(new Dimension(pref, height));
		return panel;
	}

	/**
	 * Each child of a bar made by TStatusBar is a container whose first component is the child
	 * tool's own component.
	 */
	private static Component unwrap(Container bar, int index) {
		return ((Container) bar.getComponent(index)).getComponent(0);
	}

	@Test
	public void statusBarWrapsChildrenInOrder() {
		JLabel a = new JLabel("a");
		JLabel b = new JLabel("b");
		TStatusBar tool = new TStatusBar();
		tool.setHeight(30);
		tool.addChild(tool(a));
		// A child that yields null still gets a wrapper, which stays empty at index 1.
		tool.addChild(tool(null));
		tool.addChild(tool(b));
		StatusBar bar = (StatusBar) tool.createInstance(new ToolContext(), JComponent.class);
		assertEquals(3, bar.getComponentCount());
		assertSame(a, unwrap(bar, 0));
		assertEquals(0, ((Container) bar.getComponent(1)).getComponentCount());
		assertSame(b, unwrap(bar, 2));
		assertEquals(30, bar.getPreferredSize().height);
		assertEquals(1, bar.getInsets().top);
		assertTrue(((Color) bar.getBackgroundPaint()).getAlpha()<255);
		// Asking for JButton instead of JComponent or null gives no bar.
		assertNull(tool.createInstance(new ToolContext(), JButton.class));
	}

	@Test
	public void statusBarFollowsItsGroup() {
		JLabel a = new JLabel("a");
		JLabel b = new JLabel("b");
		Tool toolB = tool(b);
		TStatusBar tool = new TStatusBar();
		tool.addChild(tool(a));
		// The bar exists before toolB is added, so the checks below show that it is updated in
		// place.
		StatusBar bar = (StatusBar) tool.createInstance(new ToolContext(), null);
		tool.addChild(toolB);
		assertSame(b, unwrap(bar, 1));
		tool.removeChild(toolB);
		assertEquals(1, bar.getComponentCount());
		assertSame(a, unwrap(bar, 0));
		tool.setName("status");
		tool.setTooltip("Status of the program");
		assertEquals("status", bar.getName());
		assertEquals("Status of the program", bar.getToolTipText());
	}

	@Test
	public void separatorSideFollowsPosition() {
		TStatusBar tool = new TStatusBar();
		tool.addChild(tool(new JLabel("a")));
		StatusBar bar = (StatusBar) tool.createInstance(new ToolContext(), null);
		JComponent wrapper = (JComponent) bar.getComponent(0);
		// The default gap of 2 sits on the right; LEFT moves it to the left inset of the same
		// wrapper.
		assertEquals(new Insets(0, 0, 0, 2), wrapper.getInsets());
		tool.setSeparatorPosition(SwingConstants.LEFT);
		assertEquals(new Insets(0, 2, 0, 0), wrapper.getInsets());
	}

	@Test
	public void monitorTrayHoldsChildrenUnwrapped() {
		JLabel a = new JLabel("a");
		JLabel b = new JLabel("b");
		Tool toolA = tool(a);
		TMonitorTray tray = new TMonitorTray();
		tray.addChild(toolA);
		// Unlike TStatusBar, the tray puts child components straight into the bar, with no
		// wrapper.
		StatusBar bar = (StatusBar) tray.createInstance(new ToolContext());
		assertSame(a, bar.getComponent(0));
		tray.addChild(tool(b));
		tray.removeChild(toolA);
		assertEquals(1, bar.getComponentCount());
		assertSame(b, bar.getComponent(0));
	}

	@Test
	public void layoutScalesMinimumsWhenTooNarrow() {
		StatusBar bar = new StatusBar();
		bar.add(fixed(40, 60, 10));
		bar.add(fixed(80, 100, 10));
		// Width 60 is below the minimum sum of 120, so each minimum is scaled by 60/120: 40
		// becomes 20 and 80 becomes 40, each filling the height of 16.
		bar.setSize(60, 16);
		bar.doLayout();
		assertEquals(new Rectangle(0, 0, 20, 16), bar.getComponent(0).getBounds());
		assertEquals(new Rectangle(20, 0, 40, 16), bar.getComponent(1).getBounds());
	}

	@Test
	public void layoutSharesExtraWidth() {
		StatusBar bar = new StatusBar();
		bar.add(fixed(20, 50, 10));
		bar.add(fixed(40, 100, 10));
		// minimums 60, extras 30 and 60: 45 to share gives half of each extra
		bar.setSize(105, 16);
		bar.doLayout();
		// The first gets 20+15=35, and the second gets 40+30=70 starting at x 35.
		assertEquals(new Rectangle(0, 0, 35, 16), bar.getComponent(0).getBounds());
		assertEquals(new Rectangle(35, 0, 70, 16), bar.getComponent(1).getBounds());
	}

	@Test
	public void preferredHeightIsClamped() {
		StatusBar bar = new StatusBar();
		bar.add(fixed(20, 50, 40));
		bar.add(fixed(20, 30, 10));
		bar.setMinimumSize(new Dimension(0, 20));
		bar.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
		// The preferred widths 50 and 30 sum to 80, while the tallest preferred height of 40 is
		// clamped to the maximum of 20.
		assertEquals(new Dimension(80, 20), bar.getPreferredSize());
	}

	@Test
	public void statusPanelFramesItsChild() {
		StatusPanel panel = new StatusPanel();
		JLabel child = new JLabel("x");
		panel.add(child);
		panel.setSize(50, 20);
		panel.doLayout();
		// An inset of 2 on each side leaves 46 by 16 of the 50 by 20 panel.
		assertEquals(new Rectangle(2, 2, 46, 16), child.getBounds());
		EtchedBorder border = (EtchedBorder) panel.getBorder();
		assertTrue(border.getHighlightColor().getAlpha()<255);
		assertTrue(border.getShadowColor().getAlpha()<255);
	}
}
