/*
 * Builds a demo window that joins one ExecutionManager to a task table and a progress panel, and
 * joins the root logger to a log table and an error monitor. Two toolbar buttons on the log table
 * let both paths be watched: one starts a new test task through the manager, the other logs a
 * numbered warning. The status bar is built as a tool group from leaf ComponentTools and a nested
 * tray. Its instance is made once and placed at the bottom of the frame. main hands all building
 * to the Swing event thread.
 */
package com.dravivik.util.status;

import com.dravivik.util.ExecutionManager;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Example program: a window with the task table above the log table and the status bar at the
 * bottom, holding the error monitor, the task progress and a tray with the memory monitor.
 */
public class StatusExample {

	private static final Logger logger = Logger.getLogger(StatusExample.class.getName());

	/**
	 * Only the button's listener changes this, on the event thread, so warnings are numbered 1, 2,
	 * 3 and so on.
	 */
	private int warnings = 0;

	/** Leaf tool that hands out one existing component. */
	protected static class ComponentTool implements Tool {
		/**
		 * A Component has only one parent at a time, so this tool suits a group that is
		 * instantiated once, as here.
		 */
		private Component component;

		public ComponentTool(Component component) {
			this.component = component;
		}

		/**
		 * Returns the same component on every call, whatever context or type is asked for.
		 */
		public Object createInstance(ToolContext context, Class type) {
			return component;
		}
	}

	public static void main(String[] args) {
		// Swing components are created and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new StatusExample().show();
			}
		});
	}

	protected void show() {
		// Final so the anonymous button listener can capture it.
		final ExecutionManager manager = new ExecutionManager();

		final ExecutionTableViewer executionViewer = new ExecutionTableViewer();
		// Tasks started by the button report to this manager, which both the viewer and the
		// progress panel below read.
		executionViewer.setExecutionManager(manager);
		LogRecordTableViewer logViewer = new LogRecordTableViewer();

		ExecutionProgressPanel progressPanel = new ExecutionProgressPanel();
		progressPanel.setManager(manager);
		ErrorMonitorPanel errorMonitor = new ErrorMonitorPanel();
		errorMonitor.setShowMessage(true);

		// Handlers on the root logger receive records from any logger that passes records to its
		// parents, including this class's logger.
		Logger root = Logger.getLogger("");
		root.addHandler(logViewer.getLogHandler());
		root.addHandler(errorMonitor.getLogHandler());

		// toolbar of the log table: two buttons in a monitor tray
		JButton newTask = new JButton("New task");
		newTask.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// TestExecution is an inner class, so it needs an enclosing viewer instance.
				ExecutionTableViewer.TestExecution exec = executionViewer.new TestExecution();
				// Set before start(), because start() tells the manager only when one is set;
				// without it the task would not reach the table or the progress panel.
				exec.setManager(manager);
				exec.start();
			}
		});
		JButton logWarning = new JButton("Log warning");
		logWarning.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				warnings++;
				logger.log(Level.WARNING, "Warning number " + warnings);
			}
		});
		TMonitorTray buttons = new TMonitorTray();
		buttons.addChild(new ComponentTool(newTask));
		buttons.addChild(new ComponentTool(logWarning));
		logViewer.setToolbarGroup(buttons);

		// status bar: error monitor, task progress and a tray with the memory monitor
		StatusPanel memoryPanel = new StatusPanel();
		memoryPanel.add(new MemoryMonitor());
		TMonitorTray tray = new TMonitorTray();
		tray.addChild(new ComponentTool(memoryPanel));
		TStatusBar statusBar = new TStatusBar();
		statusBar.addChild(new ComponentTool(errorMonitor));
		statusBar.addChild(new ComponentTool(progressPanel));
		statusBar.addChild(tray);

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, executionViewer, logViewer);
		split.setResizeWeight(0.5);

		JFrame frame = new JFrame("Status components");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(split, BorderLayout.CENTER);
		// The bar is created once, with a fresh context, and JComponent is asked for so the result
		// can be added to the frame.
		frame.getContentPane().add(
				(Component) statusBar.createInstance(new ToolContext(), JComponent.class),
				BorderLayout.SOUTH);
		frame.setSize(new Dimension(900, 600));
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		// Logged after the frame is shown, so it reaches the log table through the root handler.
		logger.info("Status example started");
	}
}
