/*
 * Drives the task table with one TestExecution started through a shared manager. The tests press
 * toolbar buttons, found by their tooltips, and check which buttons are enabled and whether the
 * row stays. Because the recorder is added after the viewer, waiting on its events means the
 * viewer has received them too; flush is then called before the table is read.
 */
package com.dravivik.util.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.ExecutionManager;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ExecutionTableViewerTest {

	private ExecutionTableViewer viewer = new ExecutionTableViewer();
	private JTable table = (JTable) SwingTestSupport.find(viewer, JTable.class);
	private ExecutionManager manager = new ExecutionManager();
	/** Told after the viewer, so an event it holds has reached the viewer too. */
	private ExecutionTest.Recorder recorder = new ExecutionTest.Recorder();
	private ExecutionTableViewer.TestExecution exec = viewer.new TestExecution();

	@Before
	public void startTask() throws Exception {
		viewer.setExecutionManager(manager);
		manager.addExecutionListener(recorder);
		exec.setManager(manager);
		exec.start();
		SwingTestSupport.flush();
	}

	@After
	public void stopTask() {
		exec.stop();
	}

	private void waitUntilStopped() throws Exception {
		SwingTestSupport.waitFor(() -> recorder.events.contains("stopped"));
		SwingTestSupport.flush();
	}

	private AbstractButton button(String tooltip) {
		// The buttons are looked for in the viewer's second child, which is taken to be its
		// toolbar.
		Component[] comps = ((Container) viewer.getComponent(1)).getComponents();
		for (int c=0; c<comps.length; c++) {
			if (comps[c] instanceof AbstractButton
					&& tooltip.equals(((AbstractButton) comps[c]).getToolTipText())) {
				return (AbstractButton) comps[c];
			}
		}
		// The tooltip becomes the error message, so a missing button names itself.
		throw new AssertionError(tooltip);
	}

	@Test
	public void buttonsControlTheSelectedTask() throws Exception {
		assertEquals(1, table.getRowCount());
		assertEquals(exec.getName(), table.getValueAt(0, 0));

		table.setRowSelectionInterval(0, 0);
		// For a selected running task, Start is disabled and Pause/Resume and Stop are enabled;
		// once it is paused, Start becomes enabled and Pause/Resume disabled.
		assertFalse(button("Start task").isEnabled());
		assertTrue(button("Pause/Resume").isEnabled());
		assertTrue(button("Stop task").isEnabled());

		button("Pause/Resume").doClick();
		SwingTestSupport.waitFor(() -> recorder.events.contains("paused"));
		assertTrue(button("Start task").isEnabled());
		assertFalse(button("Pause/Resume").isEnabled());

		button("Start task").doClick();
		// Checked right after the click, with no wait.
		assertTrue(exec.isRunning());

		// held, the stopped task stays until it is released
		button("Hold completed tasks").doClick();
		button("Stop task").doClick();
		waitUntilStopped();
		assertEquals(1, table.getRowCount());
		button("Hold completed tasks").doClick();
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void stoppedTaskLeavesTheTable() throws Exception {
		exec.stop();
		waitUntilStopped();
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void formatsTimes() {
		assertEquals("-", viewer.formatTimeMillis(-1));
		// Expected cases: 1234.4 ms gives 00:01.234, 65000 gives 01:05 with no milliseconds,
		// 3725000 adds an hour field, and a negative time gives "-".
		assertEquals("00:01.234", viewer.formatTimeMillis(1234.4));
		assertEquals("01:05", viewer.formatTimeMillis(65000));
		assertEquals("1:02:05", viewer.formatTimeMillis(3725000));
	}
}
