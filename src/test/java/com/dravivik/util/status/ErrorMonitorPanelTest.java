/*
 * Checks the error monitor through a logger attached to its handler. The tests cover which records
 * it takes, what its icon, message label and tooltip show, and how the popup's Clear item resets
 * it. Parent handlers are switched off so the records reach only this panel.
 */
package com.dravivik.util.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ErrorMonitorPanelTest {

	private ErrorMonitorPanel panel = new ErrorMonitorPanel();
	private JLabel message = (JLabel) SwingTestSupport.find(panel, JLabel.class);
	/**
	 * The status icon label sits inside a nested JPanel, so it is looked up there rather than in
	 * the panel itself.
	 */
	private JLabel status = (JLabel) SwingTestSupport.find(
			(JPanel) SwingTestSupport.find(panel, JPanel.class), JLabel.class);
	private Logger log = Logger.getLogger("test.errormonitor");

	@Before
	public void attach() {
		// no blinking while the icon is read
		panel.setBlinkDelay(60000);
		log.setUseParentHandlers(false);
		log.addHandler(panel.getLogHandler());
	}

	@After
	public void detach() {
		// The named logger is shared beyond this test instance, so its handler must come off, or
		// later tests would also feed this panel.
		log.removeHandler(panel.getLogHandler());
		panel.clearErrors();
	}

	@Test
	public void warningShowsErrorIconAndMessage() {
		panel.setShowMessage(true);
		log.warning("disk full");
		assertEquals("disk full", panel.getCurrentLogRecord().getMessage());
		assertSame(panel.getIconError(), status.getIcon());
		assertEquals("disk full", message.getText());
		assertEquals("disk full", panel.getToolTipText());
	}

	@Test
	public void infoIgnoredAndBurstDropped() {
		log.info("fine");
		// An INFO record is below what the panel takes, so no current record is set.
		assertNull(panel.getCurrentLogRecord());
		assertEquals("No errors", panel.getToolTipText());
		log.warning("first");
		log.severe("second");
		// While "first" is held, the SEVERE record is dropped rather than replacing it.
		assertEquals("first", panel.getCurrentLogRecord().getMessage());
		// The message label stays empty because setShowMessage(true) was not called in this test.
		assertEquals("", message.getText());
	}

	@Test
	public void recordWithoutMessageShowsException() {
		panel.setShowMessage(true);
		// With a null message, the label shows the exception's message and the tooltip shows the
		// exception's toString().
		log.log(Level.SEVERE, null, new IOException("broken"));
		assertEquals("broken", message.getText());
		assertEquals("java.io.IOException: broken", panel.getToolTipText());
	}

	@Test
	public void clearMenuItemReturnsToClean() {
		JMenuItem clear = (JMenuItem) panel.getComponentPopupMenu().getComponent(0);
		assertEquals("Clear", clear.getText());
		// Clear starts disabled and becomes enabled only once a record is held.
		assertFalse(clear.isEnabled());
		log.warning("first");
		assertTrue(clear.isEnabled());
		clear.doClick();
		assertNull(panel.getCurrentLogRecord());
		assertSame(panel.getIconClean(), status.getIcon());
		assertEquals("No errors", panel.getToolTipText());
		assertFalse(clear.isEnabled());
		// cleared, the next record is taken at once
		log.warning("again");
		assertEquals("again", panel.getCurrentLogRecord().getMessage());
	}
}
