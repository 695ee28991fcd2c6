/*
 * Shows the executions of an ExecutionManager in a Swing table with progress, elapsed and
 * remaining time, plus toolbar buttons to start or resume, pause and stop the selected rows and
 * toggles to hold completed tasks or lock scrolling. ExecHandler receives the manager's callbacks
 * and hands row additions and removals to ExecPublisher, which applies them to the table model
 * later on the AWT event thread through invokeLater. While runningTasks is above zero a Swing
 * timer fires Refresher, which repaints the table so the time and progress cells are re-read, and
 * the timer stops itself once the count falls below one. setExecutionManager loads the manager's
 * current executions and registers the handler, while dispose detaches it and discards the timer.
 * checkEnable recomputes the three buttons from the selected rows after selection or execution
 * state changes.
 */
package com.dravivik.util.status;

import com.dravivik.util.AbstractExecution;
import com.dravivik.util.Execution;
import com.dravivik.util.ExecutionListener;
import com.dravivik.util.ExecutionManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Execution table viewer.
 * Listens to an ExecutionManager and shows its
 * executions with progress and timing information.
 *
 */
public class ExecutionTableViewer extends javax.swing.JPanel {

	private static final long serialVersionUID = 154429125226985560L;

	/**
	 * Table model created in initExecutionTableViewer; rows are added by ExecPublisher.run and
	 * setExecutionManager and removed by ExecPublisher.run and removeCompletedTasks.
	 */
	private ExecutionTableModel model;
	
	private ExecutionManager executionManager;
	
	/**
	 * The same instance is added and removed in setExecutionManager and dispose, so it is the
	 * listener those methods detach.
	 */
	private ExecHandler execHandler = new ExecHandler();
	
	private ExecPublisher publisher = new ExecPublisher();
	
	private Refresher refresher = new Refresher();
	
	/**
	 * Fires Refresher; set to null by dispose, which is why refresh and setRefreshDelay check it.
	 */
	private javax.swing.Timer timer;
	
	/**
	 * Milliseconds between repaints while any execution runs; applied by startRefreshTimer and
	 * setRefreshDelay.
	 */
	private int refreshDelay = 500;
	
	/**
	 * Count of executions seen as running: raised on start and resume, lowered on stop and pause
	 * but never below zero, reset by setExecutionManager and dispose.
	 */
	private int runningTasks = 0;

	private JScrollPane jScrollPane = null;

	private JTable jTableExec = null;

	/**
	 * When true, each published batch of additions scrolls the table to the last row added; the
	 * lock toggle clears it.
	 */
	private boolean autoScroll = true;
	
	/**
	 * When true a stopped execution's row is removed at once; when false it waits in toRemove
	 * until the hold toggle is released.
	 */
	private boolean autoRemove = true;
	
	/**
	 * Stopped executions held back while autoRemove is false; guarded by its own monitor because
	 * executionStopped and removeCompletedTasks may run on different threads.
	 */
	private List toRemove = new ArrayList();

	private JToolBar jToolBar = null;

	private JButton jButtonStop = null;

	private JButton jButtonPause = null;

	private JToggleButton jToggleButtonHold = null;

	private JPanel jPanel = null;

	private JToggleButton jToggleButtonLock = null;

	private JButton jButtonStart = null;
	
	private static final Logger logger = 
		Logger.getLogger(ExecutionTableViewer.class.getName());
	
	
	/**
	 * ExecutionListener implementation 
	 * used by this viewer.
	 *
	 */
	protected class ExecHandler implements ExecutionListener {

	    /**
	     * Called when an execution is started. 
	     * @param x Execution.
	     */
		public void executionStarted(Execution x) {
			// Locks the handler instance, so this serializes updates among the four callbacks
			// only.
			synchronized (this) {
				runningTasks++;
			}
			
			// The model is not touched here; the addition is queued for the event thread.
			publisher.add(x);
			startRefreshTimer();
		}
		
		
	    /**
	     * Called when an execution is completed. 
	     * @param x Execution.
	     */
		public void executionStopped(Execution x) {
			synchronized (this) {
				// Guard keeps the count at zero if a stop arrives after setExecutionManager or
				// dispose reset it.
				if (runningTasks > 0) runningTasks--;
			}

			// Read at stop time, so toggling hold affects only executions that stop afterwards.
			if (autoRemove) {
				publisher.remove(x);
			}
			else {
				synchronized (toRemove) {
					toRemove.add(x);
				}
				// The stopped execution may be selected, so the buttons are re-evaluated.
				checkEnable();
			}
		}
		
		
	    /**
	     * Called when an execution is paused. 
	     * @param x Execution.
	     */
		public void executionPaused(Execution x) {
			synchronized (this) {
				if (runningTasks > 0) runningTasks--;
			}
			
			// A paused row stays in the table; the timer stops on its next tick once the count
			// reaches zero.
			checkEnable();
		}

		
	    /**
	     * Called when an execution is resumed. 
	     * @param x Execution.
	     */
		public void executionResumed(Execution x) {
			synchronized (this) {
				runningTasks++;
			}
			
			// Restarts periodic repainting if the timer had stopped while nothing was running.
			startRefreshTimer();
			
			checkEnable();
		}
	};

	
	/**
	 * Helper class used to bring ExecutionManager 
	 * tasks from each thread to AWT queue.
	 *
	 */
	protected class ExecPublisher implements Runnable {
		
		/**
		 * Pending additions; run swaps this with listAdd2 so the batch is drained without the lock
		 * while callers keep adding to the other, empty list.
		 */
		private LinkedList listAdd = new LinkedList();
		private LinkedList listAdd2 = new LinkedList();
		/**
		 * Pending removals, double-buffered with listRemove2 in the same way.
		 */
		private LinkedList listRemove = new LinkedList();
		private LinkedList listRemove2 = new LinkedList();

		/**
		 * True while a run is already queued, so a burst of calls posts one runnable; three adds
		 * before run executes cause one invokeLater.
		 */
		private boolean todo = false;
		
		/**
		 * Add an Execution to the list.
		 * @param x Execution
		 */
		public synchronized void add(Execution x) {
			listAdd.add(x);
			
			if (!todo) {
				SwingUtilities.invokeLater(this);
				todo = true;
			}
		}
		
		
		/**
		 * Remove an Execution from the list.
		 * @param x Execution
		 */
		public synchronized void remove(Execution x) {
			listRemove.add(x);

			if (!todo) {
				SwingUtilities.invokeLater(this);
				todo = true;
			}
		}
		
		
		/**
		 * Called by AWT queue to publish 
		 * all Executions in the list.
		 */
		public void run() {
			LinkedList batch;
			
			// The list swapped out becomes the batch; the list swapped in is empty because the
			// loop below removes every element it visits.
			synchronized (this) {
				batch = listAdd;
				
				listAdd = listAdd2;
				listAdd2 = batch;
				
				// Reset before processing, so an add arriving during the loop schedules a fresh
				// run.
				todo = false;
			}

			// Stays -1 for an empty batch, which skips the scroll.
			int row = -1;
			
			for (Iterator it = batch.iterator();
			it.hasNext();) {
				Execution rec = (Execution)it.next();
				it.remove();
				
				// Row count before each add is kept as the scroll target; with 5 rows and a batch
				// of 2 it ends at 6.
				row = model.getRowCount();
				model.addExecution(rec);
			}
			
			// Scrolls once per batch, to the last addition only.
			if ((row >= 0) && (autoScroll)) {
				Rectangle rect = getJTableExec().getCellRect(row, 0, true);
				getJTableExec().scrollRectToVisible(rect);
			}
			
			batch = listRemove;
			
			synchronized (this) {
				listRemove = listRemove2;
				listRemove2 = batch;
				
				todo = false;
			}

			// Removals run after additions, so an execution started and stopped within one batch
			// is added and then removed in the same run.
			for (Iterator it = batch.iterator();
			it.hasNext();) {
				Execution rec = (Execution)it.next();
				it.remove();
				
				model.removeExecution(rec);
			}
			
			// Buttons are updated once per batch after both lists are applied.
			checkEnable();
		}
	};
	
	
	/**
	 * One shared renderer for all four columns: progress becomes a JProgressBar, the two time
	 * columns are formatted with formatTimeMillis and other values render as default text.
	 */
	protected class ExecCellRenderer extends DefaultTableCellRenderer {
		
		private static final long serialVersionUID = -7656374454923955131L;

		private JProgressBar progressBar;
		
		/**
		 * Progress fractions 0.0 to 1.0 are mapped onto 0..MAX; 0.4237 gives 423 because the cast
		 * truncates.
		 */
		private int MAX = 1000;
		
		/**
		 * Row of the last rendered cell, read by the no-argument getToolTipText, which receives no
		 * position.
		 */
		private int row;
		
		public ExecCellRenderer() {
			super();
			
			initExecCellRenderer();
		}
		
		
		protected void initExecCellRenderer() {
			progressBar = new JProgressBar();
			progressBar.setMinimum(0);
			progressBar.setMaximum(MAX);
		}
		
		
		public Component getTableCellRendererComponent(
				JTable table,
				Object value, 
				boolean isSelected,
				boolean hasFocus, 
				int row, 
				int column)  {
			
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			this.row = row;
			
			Icon icon = null;
			
			// Uses the model index rather than the view column, so the right format is chosen
			// whatever the column order.
			TableColumn col = table.getColumnModel().getColumn(column);
			int colIndex = col.getModelIndex();

			// A non-Double value in the progress column falls through to plain text.
			if ((colIndex == ExecutionTableModel.COLUMN_PROGRESS) && (value instanceof Double)) {
				double v = ((Double)value).doubleValue();
				progressBar.setValue((int)(v * MAX));
				return progressBar;
			}
			
			if ((colIndex == ExecutionTableModel.COLUMN_TIME_ELAPSED) && (value instanceof Long)) {
				long v = ((Long)value).longValue();
				// Negative values render as "-", see formatTimeMillis.
				setText(formatTimeMillis(v));
			}

			if ((colIndex == ExecutionTableModel.COLUMN_TIME_LEFT) && (value instanceof Long)) {
				long v = ((Long)value).longValue();
				setText(formatTimeMillis(v));
			}
			
			// The icon is always null here, clearing any icon left from an earlier cell.
			setIcon(icon);
			return this;
		}
		
		
		public String getToolTipText() {
			int row = this.row;
			// The stored row may be stale after rows were removed, so it is bounds-checked against
			// the model.
			if ((row >= 0) && (row < model.getRowCount())) {
				Execution exec = model.getExecutionAt(row);
				if (exec != null) {
					String descr = exec.getDescription();
					if ((descr != null) && (descr.length() > 0)) {
						return descr;
					}
					
					String status = exec.getStatus();
					if ((status != null) && (status.length() > 0)) {
						return status;
					}
				}
			}
			
			return super.getToolTipText();
		}
		

		/**
		 * JTable prepares this renderer for the hovered cell before asking for its tooltip, so the
		 * stored row is that cell's row.
		 */
		public String getToolTipText(MouseEvent event) {
			return getToolTipText();			
		}
		
	};
	
	
	public ExecutionTableViewer() {
		super();
		 
		initialize();
		initExecutionTableViewer();
	}
	 
	
	protected void initExecutionTableViewer() {
		model = new ExecutionTableModel();
		
		// Columns keep their fixed widths and the scroll pane scrolls horizontally instead of
		// squeezing them.
		getJTableExec().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getJTableExec().setColumnSelectionAllowed(false);
		getJTableExec().setRowSelectionAllowed(true);

		getJTableExec().setModel(model);

		// An explicit column model shows just these four model columns in this order, each with
		// the shared renderer and no editor.
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		ExecCellRenderer renderer = new ExecCellRenderer();
		
		TableColumn col = new TableColumn(ExecutionTableModel.COLUMN_NAME, 250, renderer, null);
		col.setHeaderValue("Action");
		columnModel.addColumn(col);
		
		col = new TableColumn(ExecutionTableModel.COLUMN_PROGRESS, 100, renderer, null);
		col.setHeaderValue("Progress");
		columnModel.addColumn(col);
		
		col = new TableColumn(ExecutionTableModel.COLUMN_TIME_ELAPSED, 90, renderer, null);
		col.setHeaderValue("Elapsed");
		columnModel.addColumn(col);
		
		col = new TableColumn(ExecutionTableModel.COLUMN_TIME_LEFT, 90, renderer, null);
		col.setHeaderValue("Remaining");
		columnModel.addColumn(col);
		
		getJTableExec().setColumnModel(columnModel);
		
		// Any selection change re-evaluates which buttons apply to the selected rows.
		getJTableExec().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				checkEnable();
			}
			
		});
		
		// Row height is the renderer font's line height plus the row margin, so a row fits one
		// line of text.
		Font font = renderer.getFont();
		if (font != null) {
			 FontMetrics fm = this.getFontMetrics(font);
			 if (fm != null) {
				 int rowHeight = fm.getHeight() + getJTableExec().getRowMargin();
				 getJTableExec().setRowHeight(rowHeight);
			 }
		}
		
		// Disabled until rows are selected; checkEnable takes over from there.
		getJButtonStart().setEnabled(false);
		getJButtonPause().setEnabled(false);
		getJButtonStop().setEnabled(false);

		// 1000 ms is only the first delay; startRefreshTimer overrides it with refreshDelay.
		timer = new javax.swing.Timer(1000, refresher);
	}
	
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Toolbar in grid row 0 stretches horizontally; the scroll pane in grid row 2 takes all
		// remaining space.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.weightx = 1.0;
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(382, 262));
		this.add(getJScrollPane(), gridBagConstraints);
		this.add(getJToolBar(), gridBagConstraints1);
	}

	
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTableExec());
		}
		return jScrollPane;
	}


	/**
	 * This method initializes jTableExec	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableExec() {
		if (jTableExec == null) {
			jTableExec = new JTable();
		}
		return jTableExec;
	}

	
	public boolean isAutoScroll() {
		return autoScroll;
	}


	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}


	/**
	 * This method initializes jToolBar	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			jToolBar = new JToolBar();
			jToolBar.setFloatable(false);
			jToolBar.add(getJButtonStart());
			jToolBar.add(getJButtonPause());
			jToolBar.add(getJButtonStop());
			jToolBar.add(getJPanel());
			jToolBar.add(getJToggleButtonHold());
			jToolBar.add(getJToggleButtonLock());
		}
		return jToolBar;
	}


	/**
	 * This method initializes jButtonStop	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonStop() {
		if (jButtonStop == null) {
			jButtonStop = new JButton();
			jButtonStop.setIcon(new ImageIcon(this.getClass().getResource("/com/dravivik/util/status/icons/stop_task.gif")));
			jButtonStop.setToolTipText("Stop task");
			jButtonStop.setText("");
			jButtonStop.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					stop();
				}
			});
		}
		
		return jButtonStop;
	}


	/**
	 * Resolves every selected row to its execution before calling stop, so all indexes are read
	 * against one model state.
	 */
	protected void stop() {
		int[] rows = getJTableExec().getSelectedRows();
		int num = rows.length;
		
		Execution[] exec = new Execution[num];
		for (int c = 0; c < num; c++) {
			int row = rows[c];
			exec[c] = model.getExecutionAt(row);
		}
		
		for (int c = 0; c < num; c++) {
			exec[c].stop();
		}
	}

	
	protected void pause() {
		int[] rows = getJTableExec().getSelectedRows();
		int num = rows.length;
		
		Execution[] exec = new Execution[num];
		for (int c = 0; c < num; c++) {
			int row = rows[c];
			exec[c] = model.getExecutionAt(row);
		}
		
		for (int c = 0; c < num; c++) {
			exec[c].pause();
		}
	}


	/**
	 * Each selected execution is resumed if paused and started otherwise.
	 */
	protected void startOrResume() {
		int[] rows = getJTableExec().getSelectedRows();
		int num = rows.length;
		
		Execution[] exec = new Execution[num];
		for (int c = 0; c < num; c++) {
			int row = rows[c];
			exec[c] = model.getExecutionAt(row);
		}
		
		for (int c = 0; c < num; c++) {
			if (exec[c].isPaused()) {
				exec[c].resume();
			}
			else {
				exec[c].start();
			}
		}
	}

	
	/**
	 * This method initializes jButtonPause	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonPause() {
		if (jButtonPause == null) {
			jButtonPause = new JButton();
			jButtonPause.setIcon(new ImageIcon(this.getClass().getResource("/com/dravivik/util/status/icons/pause.gif")));
			jButtonPause.setToolTipText("Pause/Resume");
			jButtonPause.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					pause();
				}
			});
		}
		
		return jButtonPause;
	}


	protected ExecHandler getExecHandler() {
		return execHandler;
	}


	protected void setExecHandler(ExecHandler execHandler) {
		this.execHandler = execHandler;
	}


	public ExecutionManager getExecutionManager() {
		return executionManager;
	}

	
	/**
	 * Detaches the old manager's handler and stops the timer, clears the table and count, loads
	 * the new manager's executions on the caller's thread, then registers the handler.
	 */
	public synchronized void setExecutionManager(ExecutionManager newExecutionManager) {
		if (executionManager != null) {
			executionManager.removeExecutionListener(execHandler);
			
			if (timer != null) {
				timer.stop();
			}
		}
		
		executionManager = newExecutionManager;
		
		// Runs even when the new manager is null, leaving an empty table.
		model.clear();
		runningTasks = 0;
		
		if (executionManager != null) {
			Execution[] exec = executionManager.getExecutions();
			if (exec != null) {
				int running = 0;
				
				for (int c = 0; c < exec.length; c++) {
					if (exec[c].isRunning()) running++;
					
					model.addExecution(exec[c]);
				}
				
				if (running > 0) {
					// With three executions of which two run, runningTasks becomes 2 and
					// repainting starts.
					runningTasks += running;
					startRefreshTimer();
				}
			}
			
			executionManager.addExecutionListener(execHandler);
		}
	}

	
	/**
	 * After this the timer is null, so refresh and setRefreshDelay skip it.
	 */
	public synchronized void dispose() {
		if (executionManager != null) {
			executionManager.removeExecutionListener(execHandler);
		}
		executionManager = null;
		
		runningTasks = 0;
		model.clear();
		
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}
	
	
	/**
	 * Called on each timer tick; the repaint makes the cells re-read progress and time, and the
	 * timer stops only on the tick after the count drops below one.
	 */
	protected void refresh() {
		getJTableExec().repaint();
		
		if ((runningTasks < 1) && (timer != null)) {
			timer.stop();
		}
	}
	
	
	public int getRefreshDelay() {
		return refreshDelay;
	}


	public void setRefreshDelay(int refreshDelay) {
		this.refreshDelay = refreshDelay;
		
		if (timer != null) {
			// A running timer picks up the new delay immediately.
			timer.setDelay(refreshDelay);
		}
	}


	protected void startRefreshTimer() {
		// Only a stopped timer is reconfigured and started, so repeated calls while running are
		// harmless.
		if (!timer.isRunning()) {
			timer.setDelay(refreshDelay);
			timer.setRepeats(true);
			timer.start();
		}
	}

	
	/**
	 * Formats milliseconds as [h:]mm:ss, adding .mmm below two seconds; 1234.6 rounds to 1235 and
	 * gives "00:01.235", 3725000 gives "1:02:05".
	 */
	protected String formatTimeMillis(double ms) {
		if (ms < 0) return "-";
		
		StringBuffer sb = new StringBuffer();

		long millis = Math.round(ms);
		long seconds = millis / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		
		if (hours > 0) {
			sb.append(Long.toString(hours));
			sb.append(':');
		}

		minutes %= 60;
		// Adding 100 and dropping the first digit pads to two digits; 7 becomes "107" then "07".
		sb.append(Long.toString(100 + minutes).substring(1));
		sb.append(':');

		// Computed before seconds is reduced modulo 60, so it tests the total duration, not the
		// seconds field.
		boolean includeMillis = seconds < 2;
		seconds %= 60;
		sb.append(Long.toString(100 + seconds).substring(1));
		
		if (includeMillis) {
			millis %= 1000;
			sb.append('.');
			sb.append(Long.toString(1000 + millis).substring(1));
		}
		
		return sb.toString();
	}


	/**
	 * This method initializes jToggleButtonHold	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getJToggleButtonHold() {
		if (jToggleButtonHold == null) {
			jToggleButtonHold = new JToggleButton();
			jToggleButtonHold.setIcon(new ImageIcon(this.getClass().getResource("/com/dravivik/util/status/icons/clear_log.gif")));
			jToggleButtonHold.setToolTipText("Hold completed tasks");
			jToggleButtonHold.setSelected(false);
			
			jToggleButtonHold.addItemListener(new java.awt.event.ItemListener() { 
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Selected means hold completed tasks, so autoRemove is its inverse.
					setAutoRemove(!getJToggleButtonHold().isSelected());
					
					if (autoRemove) {
						// Releasing hold removes every execution collected while holding.
						removeCompletedTasks();
					}
				}
			});
		}
		return jToggleButtonHold;
	}


	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			// Fixed-size transparent spacer between the action buttons and the toggles.
			jPanel.setSize(new Dimension(10, 10));
			jPanel.setOpaque(false);
			jPanel.setMaximumSize(new Dimension(10, 10));
		}
		
		return jPanel;
	}


	/**
	 * This method initializes jToggleButtonLock	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getJToggleButtonLock() {
		if (jToggleButtonLock == null) {
			jToggleButtonLock = new JToggleButton();
			jToggleButtonLock.setIcon(new ImageIcon(this.getClass().getResource("/com/dravivik/util/status/icons/lock.gif")));
			jToggleButtonLock.setToolTipText("Lock scroll position");
			jToggleButtonLock.setSelected(false);
			
			jToggleButtonLock.addItemListener(new java.awt.event.ItemListener() { 
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Selected means lock the scroll position, so autoScroll is its inverse.
					setAutoScroll(!getJToggleButtonLock().isSelected());
				}
			});
		}
		
		return jToggleButtonLock;
	}


	public boolean isAutoRemove() {
		return autoRemove;
	}


	public void setAutoRemove(boolean autoRemove) {
		this.autoRemove = autoRemove;
	}


	protected class Refresher implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			// Runs on the event thread because it is driven by a Swing timer.
			refresh();
		}
	};
	
	
	/**
	 * Sample execution that advances its progress
	 * step by step until done or signalled.
	 *
	 */
	protected class TestExecution extends AbstractExecution {
		
		private int num;
		
		private int delay;
		
		private int pos;
		
		/**
		 * Sample execution with a random count of 100 to 2099 steps at 50 ms each, so about 5 to
		 * 105 seconds of work.
		 */
		public TestExecution() {
			setName("Test: " + this);
			setDescription("Just a test..");
			setPauseSupported(true);
			setStopSupported(true);
			
			num = 100 + (int)(Math.random() * 2000.0);
			delay = 50;
			pos = 0;
		}
		
		
		/**
		 * Loops until all steps are done or any nonzero signal appears; the last progress set is
		 * (num-1)/num, e.g. 0.99 for 100 steps, and an exception such as an interrupted sleep is
		 * logged and recorded.
		 */
		protected void execute() throws Exception {
			try {
				// runs until all steps are done or a signal is raised
				while ((pos < num) && (getSignal() == 0)) {
					setProgress((double)pos / num);
					Thread.sleep(delay);
					pos++;
				}
			}
			catch (Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				addException(e);
			}
		}
	};
	
	
	protected void removeCompletedTasks() {
		Object[] tasks;
		// Snapshot and clear happen under the lock so executions stopped meanwhile are kept for
		// the next flush; model removals happen outside it.
		synchronized (toRemove) {
			tasks = toRemove.toArray();
			toRemove.clear();
		}
		
		int num = tasks.length;
		for (int c = 0; c < num; c++) {
			Execution exec = (Execution)tasks[c];
			
			model.removeExecution(exec);
		}
	}
	
	
	/**
	 * This method initializes jButtonStart	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonStart() {
		if (jButtonStart == null) {
			jButtonStart = new JButton();
			jButtonStart.setIcon(new ImageIcon(this.getClass().getResource("/com/dravivik/util/status/icons/run.gif")));
			jButtonStart.setToolTipText("Start task");
			
			jButtonStart.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					startOrResume();
				}
			});
		}
		return jButtonStart;
	}


	/**
	 * With a selection all three buttons start enabled and each selected execution clears one:
	 * running clears start, paused clears pause, any other state clears stop; one running and one
	 * paused row leave only stop enabled, and no selection disables all three.
	 */
	protected void checkEnable() {
		boolean enableStart = false;
		boolean enablePause = false;
		boolean enableStop = false;
		
		int[] rows = getJTableExec().getSelectedRows();
		int num = rows.length;
		
		if (num > 0) {
			enableStart = true;
			enablePause = true;
			enableStop = true;

			for (int c = 0; c < num; c++) {
				int row = rows[c];
				Execution exec = model.getExecutionAt(row);
				
				if (exec != null) {
					if (exec.isRunning()) {
						enableStart = false;
					}
					else if (exec.isPaused()) {
						enablePause = false;
					}
					else {
						enableStop = false;
					}
				}
			}
		}
		
		getJButtonStart().setEnabled(enableStart);
		getJButtonPause().setEnabled(enablePause);
		getJButtonStop().setEnabled(enableStop);
	}
	
}
