package com.dravivik.util.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MemoryMonitorTest {

	private MemoryMonitor monitor = new MemoryMonitor();

	@Test
	public void tooltipGivesFiguresInMegabytes() {
		String text = monitor.getToolTipText();
		assertTrue(text, text.matches(
				"Memory: [0-9.]+ MB used, [0-9.]+ MB allocated, [0-9.]+ MB limit"));
		assertEquals("1.5 MB", monitor.getMemString(1572864));
	}

	@Test
	public void paintsAfterBufferWrapsAround() {
		for (int i=0; i<100; i++) {
			monitor.refresh();
		}
		// tall enough that the used and allocated shares of the limit are whole pixels
		monitor.setSize(40, 2000);
		BufferedImage image = new BufferedImage(40, 2000, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		monitor.paint(g);
		g.dispose();
		// the allocated-memory line is drawn in yellow or the used-memory line over it in green
		boolean drawn = false;
		for (int x=0; x<40; x++) {
			for (int y=0; y<2000; y++) {
				drawn |= (image.getRGB(x, y)>>>24)!=0;
			}
		}
		assertTrue(drawn);
	}
}
