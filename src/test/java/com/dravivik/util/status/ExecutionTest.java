/*
 * Exercises AbstractExecution and ExecutionManager with StepExecution, which checks the signal
 * between 5 ms steps, and Recorder, which notes each event the manager forwards. The tests cover a
 * full run, pause and resume from the saved position, stopping a paused run, unsupported pause and
 * stop, a thrown failure, the time estimate with the table model columns, and the progress panel
 * tooltip. The work runs on its own daemon thread, so the tests poll the recorder's events instead
 * of joining.
 */
package com.dravivik.util.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.AbstractExecution;
import com.dravivik.util.Execution;
import com.dravivik.util.ExecutionListener;
import com.dravivik.util.ExecutionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JProgressBar;

import org.junit.Before;
import org.junit.Test;

public class ExecutionTest {

	/** Takes a number of 5 ms steps, noting where each run began. */
	static class StepExecution extends AbstractExecution {
		private int steps;
		/**
		 * Volatile because the execution thread writes it while the test thread reads it in
		 * waitFor conditions.
		 */
		volatile int pos = 0;
		/**
		 * Synchronized because execute() appends to it on the execution thread.
		 */
		List starts = Collections.synchronizedList(new ArrayList());

		StepExecution(int steps) {
			this.steps = steps;
			setName("step");
			setDescription("Stepping");
		}

		protected void execute() throws Exception {
			// pos survives between runs in this field, so a resumed run records where the pause
			// left it, e.g. starts becomes [0, pausedAt].
			starts.add(Integer.valueOf(pos));
			while ((pos < steps) && (getSignal() == 0)) {
				// Progress is set before pos grows, so the last value is (steps-1)/steps; with 2
				// steps it ends at 0.5.
				setProgress((double) pos / steps);
				Thread.sleep(5);
				pos++;
			}
		}
	}

	/** Notes the events the manager passes on. */
	static class Recorder implements ExecutionListener {
		List events = Collections.synchronizedList(new ArrayList());

		public void executionStarted(Execution x) {
			events.add("started");
		}
		public void executionStopped(Execution x) {
			events.add("stopped");
		}
		public void executionPaused(Execution x) {
			events.add("paused");
		}
		public void executionResumed(Execution x) {
			events.add("resumed");
		}
	}

	private ExecutionManager manager = new ExecutionManager();
	private Recorder recorder = new Recorder();

	@Before
	public void listen() {
		manager.addExecutionListener(recorder);
	}

	private StepExecution managed(int steps) {
		StepExecution exec = new StepExecution(steps);
		exec.setManager(manager);
		return exec;
	}

	@Test
	public void runsToItsEndThroughTheManager() throws Exception {
		StepExecution exec = managed(20);
		assertEquals("Ready", exec.getStatus());
		exec.start();
		// start() tells the manager before it starts the thread, so the "started" event is there
		// without waiting.
		assertEquals(Collections.singletonList("started"), recorder.events);
		assertArrayEquals(new Execution[] {exec}, manager.getExecutions());
		SwingTestSupport.waitFor(() -> recorder.events.contains("stopped"));
		assertEquals(0, manager.getExecutions().length);
		assertEquals(20, exec.pos);
		assertFalse(exec.isRunning());
		// Status is "Stopped" because started stays true and no exception was added.
		assertEquals("Stopped", exec.getStatus());
	}

	@Test
	public void pauseAndResumeGoOnWhereItStopped() throws Exception {
		StepExecution exec = managed(100);
		exec.setPauseSupported(true);
		exec.start();
		SwingTestSupport.waitFor(() -> exec.pos >= 10);
		exec.pause();
		SwingTestSupport.waitFor(() -> recorder.events.contains("paused"));
		assertTrue(exec.isPaused());
		assertEquals("Paused", exec.getStatus());
		int pausedAt = exec.pos;
		assertTrue(pausedAt < 100);
		assertArrayEquals(new Execution[] {exec}, manager.getExecutions());
		long elapsed = exec.getElapsedMillis();
		Thread.sleep(50);
		// While paused, running is false, so getElapsedMillis returns the stored total and it does
		// not grow during the sleep.
		assertEquals(elapsed, exec.getElapsedMillis());

		exec.resume();
		SwingTestSupport.waitFor(() -> recorder.events.contains("stopped"));
		assertEquals(Arrays.asList("started", "paused", "resumed", "stopped"), recorder.events);
		assertEquals(Arrays.asList(Integer.valueOf(0), Integer.valueOf(pausedAt)), exec.starts);
		assertEquals(100, exec.pos);
	}

	@Test
	public void stopEndsPausedExecutionAtOnce() throws Exception {
		StepExecution exec = managed(1000);
		exec.setPauseSupported(true);
		exec.setStopSupported(true);
		exec.start();
		// Paused straight after start(): running is already true and the signal is 0, so the pause
		// is accepted even if execute() has not yet begun.
		exec.pause();
		SwingTestSupport.waitFor(() -> recorder.events.contains("paused"));
		exec.stop();
		// Stopping a paused execution calls executionStopped on this thread, so the third event is
		// "stopped" without waiting.
		assertEquals("stopped", recorder.events.get(2));
		assertFalse(exec.isPaused());
		assertEquals(0, manager.getExecutions().length);
	}

	@Test
	public void unsupportedPauseAndStopDoNothing() throws Exception {
		StepExecution exec = managed(40);
		exec.start();
		exec.pause();
		exec.stop();
		// Neither pause nor stop is supported, so the signal stays 0 and the run goes on to all 40
		// steps.
		assertEquals(0, exec.getSignal());
		SwingTestSupport.waitFor(() -> recorder.events.contains("stopped"));
		assertEquals(40, exec.pos);
	}

	@Test
	public void failureIsReported() throws Exception {
		AbstractExecution exec = new AbstractExecution() {
			protected void execute() throws Exception {
				throw new IllegalStateException("no data");
			}
		};
		exec.setManager(manager);
		exec.start();
		SwingTestSupport.waitFor(() -> recorder.events.contains("stopped"));
		// The thrown exception is kept by addException, and "Failed" takes precedence over
		// "Stopped".
		assertEquals("Failed", exec.getStatus());
	}

	@Test
	public void estimateFollowsProgress() throws Exception {
		// two steps end with progress 0.5
		StepExecution exec = managed(2);
		assertEquals(0L, exec.getEstimatedMillis());
		exec.start();
		SwingTestSupport.waitFor(() -> recorder.events.contains("stopped"));
		assertEquals(0.5, exec.getProgress(), 0.0);
		// The estimate is elapsed / 0.5, e.g. 12 ms elapsed gives 24 ms, which is exactly twice
		// the elapsed time.
		assertEquals(2 * exec.getElapsedMillis(), exec.getEstimatedMillis());

		ExecutionTableModel model = new ExecutionTableModel();
		model.addExecution(exec);
		assertEquals("step", model.getValueAt(0, ExecutionTableModel.COLUMN_NAME));
		assertEquals(Double.valueOf(0.5), model.getValueAt(0, ExecutionTableModel.COLUMN_PROGRESS));
		assertEquals(Long.valueOf(exec.getElapsedMillis()),
				model.getValueAt(0, ExecutionTableModel.COLUMN_TIME_ELAPSED));
		// Time left is estimate minus elapsed, 24 - 12 = 12 in that example, so it equals the
		// elapsed time.
		assertEquals(Long.valueOf(exec.getElapsedMillis()),
				model.getValueAt(0, ExecutionTableModel.COLUMN_TIME_LEFT));
	}

	/**
	 * The bar exists only while tasks are active, so the result may be null.
	 */
	private static JProgressBar progressBar(ExecutionProgressPanel panel) {
		return (JProgressBar) SwingTestSupport.find(panel, JProgressBar.class);
	}

	@Test
	public void progressPanelTooltipCountsTasks() throws Exception {
		ExecutionProgressPanel panel = new ExecutionProgressPanel();
		panel.setManager(manager);
		assertEquals("No tasks", panel.getToolTipText());
		StepExecution first = managed(1000);
		first.setStopSupported(true);
		first.start();
		String tip = panel.getToolTipText();
		// With one task, the tooltip shows its description and a percentage; with two, it shows
		// the count.
		assertTrue(tip, tip.matches("Stepping \\([0-9.]+ %\\)"));
		StepExecution second = managed(1000);
		second.setStopSupported(true);
		second.start();
		assertEquals("2 tasks", panel.getToolTipText());
		// The progress comes from the stepping threads, so the test waits until the bar shows
		// some.
		SwingTestSupport.waitFor(() -> progressBar(panel)!=null && progressBar(panel).getValue()>0);
		first.stop();
		second.stop();
		SwingTestSupport.waitFor(() -> "No tasks".equals(panel.getToolTipText()));
		assertNull(progressBar(panel));
	}
}
