/*
 * Shows the combined progress of the running executions it is told about as one progress bar plus
 * a rotating icon. An execution manager's events feed addExecution and removeExecution, which keep
 * a list without duplicates and start or stop a repeating Swing timer. Each timer tick calls
 * refresh, which turns the summed elapsed and estimated times into a bar value. When the list goes
 * from empty to non-empty or back, refresh adds or removes the progress bar, swaps the icon and
 * asks any enclosing StatusBar to lay out again.
 */
package com.dravivik.util.status;

import com.dravivik.util.Execution;
import com.dravivik.util.ExecutionListener;
import com.dravivik.util.ExecutionManager;
import com.dravivik.util.render.RotatingIconLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * Panel that computes total progress from a list of executions
 */
public class ExecutionProgressPanel extends JPanel {
	private static final long serialVersionUID = -8164314369930526128L;

	private ExecutionManager manager;
	private ExecHandler execHandler = new ExecHandler();
	private Icon iconActive;
	private Icon iconPassive;
	/**
	 * Repeating timer that calls refresh every refreshDelay milliseconds; it runs only while the
	 * execution list is non-empty.
	 */
	private Timer timer;
	private int refreshDelay = 100;
	private List executions;

	/** Rotating icon label */
	private RotatingIconLabel rotatingIconLabelProgress = null;

	/**
	 * True while the progress bar is in the panel, so refresh adds or removes it only on a change
	 * of state.
	 */
	private boolean wasActive = false;
	private JProgressBar progressBar;
	
	/**
	 * Space kept around the progress bar when refresh adds it.
	 */
	private Insets progressBarInsets = new Insets(2, 2, 1, 1);

	
	/** Inner class responsible for reacting to execution events */
	protected class ExecHandler implements ExecutionListener {
	    /**
	     * Started and resumed executions join the list; paused and stopped ones leave it, so the
	     * bar counts only executions that are actually running.
	     */
	    public void executionStarted(Execution x) {
	        addExecution(x);
	    }
	    public void executionPaused(Execution x) {
	        removeExecution(x);
	    }
	    public void executionResumed(Execution x) {
	        addExecution(x);
	    }
	    public void executionStopped(Execution x) {
	        removeExecution(x);
	    }
	}
	
	/** Inner class responsible for handling normal timer events */
	protected class RefreshTimer implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	refresh();
	    }
	}
	
	/**
	 * This is the default constructor
	 */
	public ExecutionProgressPanel() {
		super();
		initExecutionProgressPanel();
	}
	
	public ExecutionManager getManager() {
		return manager;
	}

	/** The manager this panel listens to */
	public synchronized void setManager(ExecutionManager newmanager) {
	    // Setting the same manager again does nothing, so the listener is never registered twice.
	    if (manager==newmanager) return;
	    if (manager!=null) {
	        manager.removeExecutionListener(execHandler);
	    }
	    this.manager = newmanager;
	    if (manager!=null) {
	        // Running executions are taken in before the listener is added, so ones started
	        // earlier are shown too.
	        Execution[] exec = manager.getExecutions();
	        if (exec!=null) {
		        for (int i=0;i<exec.length;i++) {
		            Execution ex = exec[i];
		            if (ex==null) continue;
		            if (ex.isRunning()) addExecution(ex);
		        }
	        }
            manager.addExecutionListener(execHandler);
	    }
	}
	
	/** 
	 * This method initializes this
	 */
	protected void initExecutionProgressPanel() {
	    timer = new Timer(refreshDelay, new RefreshTimer());
	    timer.setRepeats(true);
	    executions = new ArrayList();

		this.setOpaque(false);
		
		// Set up local layout
		this.setLayout(new GridBagLayout());
		
        progressBar = new JProgressBar();
        progressBar.setOpaque(false);
        progressBar.setStringPainted(true);
        progressBar.setMinimum(0);
        // A range of 0 to 1000 lets refresh show progress to a tenth of a percent.
        progressBar.setMaximum(1000);
        progressBar.setValue(0);
        progressBar.setPreferredSize(new Dimension(80, 8));
        progressBar.setMinimumSize(new Dimension(50, 8));
        
        iconActive = new ImageIcon(getClass().getResource("/com/dravivik/util/status/icons/exec_progress.gif"));
		iconPassive = new ImageIcon(getClass().getResource("/com/dravivik/util/status/icons/server_stopped.gif"));

		rotatingIconLabelProgress = new RotatingIconLabel();
		rotatingIconLabelProgress.setIcon(iconPassive);
		rotatingIconLabelProgress.setDelay(80);
		// Each animation step turns the icon by one eighth of a full turn.
		rotatingIconLabelProgress.setThetaIncrement(Math.PI * 2 / 8);
		rotatingIconLabelProgress.setPreferredSize(new Dimension(22, 16));
		rotatingIconLabelProgress.setMinimumSize(rotatingIconLabelProgress.getPreferredSize());
		
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.gridx = 1;
	    gbc.gridy = 0;
	    gbc.anchor = GridBagConstraints.WEST;
	    add(rotatingIconLabelProgress, gbc);

		ToolTipManager.sharedInstance().registerComponent(this);
	    
	    // The first refresh runs with an empty list, which leaves the bar out and the passive icon
	    // showing.
	    refresh();
	}

	/** Adds an execution to the list */
	protected synchronized void addExecution(Execution x) {
		// Null and duplicate executions are ignored, so each execution counts once in the totals.
		if (x==null) return;
		if (executions.contains(x)) return;
		executions.add(x);
		if (!timer.isRunning()) {
			timer.start();
		}
	}

	protected synchronized void removeExecution(Execution x) {
		if (executions.remove(x)) {
			// Refresh is called here because the stopped timer will not call it again; this puts
			// the panel back to its idle look.
			if (executions.isEmpty()) {
				timer.stop();			
				refresh();
			}
		}
	}
	
	/** Refreshes the state and display of the component */
	protected synchronized void refresh() {
	    // Compute total progress
	    long elapsed = 0L;
	    long estimate = 0L;
	    
		int num = executions.size();
		boolean active = (num>0);
		for (int i=0;i<num;i++) {
			Execution exec = (Execution) executions.get(i);
			long ela = exec.getElapsedMillis();
			long est = exec.getEstimatedMillis();
			// Executions whose elapsed time has reached their estimate are left out of both sums.
			// Example: A with 2000 of 8000 ms and B with 3000 of 2000 ms gives 2000/8000 = 0.25,
			// so the bar shows 250.
			if (est>ela) {
				elapsed += ela;
				estimate += est;
			}
		}	    
		double progress = 0.0;
		if (estimate>0L) {
		    progress = (double) elapsed / estimate;
		}
		int val = (int) (progress*1000.0);
		progressBar.setValue(val);

		// The bar sits in column 0, left of the icon in column 1, and is only present while
		// executions are running.
		if (active) {
			if (!wasActive) {
				wasActive = true;
				rotatingIconLabelProgress.start();
				// Add the progress bar to the panel
			    GridBagConstraints gbc = new GridBagConstraints();
			    gbc.gridx = 0;
			    gbc.gridy = 0;
			    gbc.weighty = 1.0;
			    gbc.fill = GridBagConstraints.BOTH;
			    gbc.anchor = GridBagConstraints.CENTER;
			    gbc.insets = progressBarInsets;
			    add(progressBar, gbc);
				rotatingIconLabelProgress.setIcon(iconActive);
				validateStatusBar();
			}
		} else {
			if (wasActive) {
				wasActive = false;
				rotatingIconLabelProgress.stop();
				// Remove the progress bar from the panel
				remove(progressBar);
				rotatingIconLabelProgress.setIcon(iconPassive);
				validateStatusBar();
			}			
		}
	}

	/** Validates StatusBar if it contains the panel */
	protected void validateStatusBar() {
		Component comp = getParent();
		while (comp!=null) {
			if (comp instanceof StatusBar) {
				comp.validate();
				comp.repaint();
				break;
			}
			comp = comp.getParent();
		}		
	}
	
	public synchronized String getToolTipText() {
		int num = executions.size();
		// For one execution the tip shows its description, or its name if that is empty, with
		// progress rounded to one decimal. For example, 0.4567 becomes 45.67, rounds to 457 and
		// then to 45.7 %.
		if (num<1) return "No tasks";
		if (num==1) {
			Execution exec = (Execution) executions.get(0);
			if (exec!=null) {
				String s = exec.getDescription();
				if (s==null || s.length()<1) {
					s = exec.getName();
				}
				double percent = exec.getProgress()*100.0;
				percent = Math.round(percent*10.0)/10.0;
				s += " ("+percent+" %)";
				return s;
			}
		}
		// Also reached when the only entry is null, which gives "1 tasks".
		return "" + num + " tasks";
	}
}
