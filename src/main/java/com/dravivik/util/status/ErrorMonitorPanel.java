package com.dravivik.util.status;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * Panel that listens for Error events 
 *
 */
public class ErrorMonitorPanel extends JPanel {
	private static final long serialVersionUID = 7427623691049062988L;

	/** Handler used by the panel */
	private LogHandler logHandler = new LogHandler();

	/** The last logged warning or error */
	private LogRecord record;

	/** The time the log record was last accepted */
	private long recordTime;

	/** Delay in millis between error messages. 
	 * If 2 errors arrive within this period, only the first is saved. */
	private int minimumErrorDelay = 1000;

	/** Should the message be displayed in the status bar */
	private boolean showMessage = false;

	/** Swing blinker */
	private Timer blinkerTimer;
	private Blinker blinker = new Blinker();

	private Icon icon;
	private Icon iconClean;
	private Icon iconError;

	/** How many times will it blink after an error is reported */
	private int blinkCount = 15;

	/** Delay in millis between blinks */
	private int blinkDelay = 200;

	/** Beep on error enunciator */
	private Beeper beeper = new Beeper();

	private JLabel jLabelMessage = null;
	private JMenuItem jMenuItemClear = null;
	private JPanel jPanelStatus = null;
	private JLabel jLabelStatus = null;

	
	/** 
	 * Inner class responsible for reacting to log messages
	 * 
	 * @see LogRecord
	 */
	protected class LogHandler extends Handler {
		public LogHandler() {
			super();
			setFilter(new LogFilter());
		}
		/**
		 * The filter is re-read on each call, so setFilter(null) lets every record through to
		 * publishRecord().
		 */
		public void publish(LogRecord record) {
			Filter fil = getFilter();
			if (fil==null || fil.isLoggable(record)) {				
				publishRecord(record);
			}
		}
		public void flush() {
		}
		public void close() throws SecurityException {
		}
	}

	/** Filter responsible for accepting specific log records */
	protected static class LogFilter implements Filter {
		public boolean isLoggable(LogRecord record) {
			// Levels are compared by identity, so only the SEVERE and WARNING constants pass. A
			// different Level instance with the same value is rejected.
			Level lev = record.getLevel();
			if (lev==Level.SEVERE) return true;
			if (lev==Level.WARNING) return true;
			return false;
		}
	}

	/** 
	 * Swing Timer that makes the alarm blink 
	 * 
	 * @see javax.swing.Timer
	 */
	protected class Blinker implements ActionListener {
		private int counter = 0;
		/**
		 * One call per timer tick. With blinkCount 15, ticks 1 to 14 toggle the icon and tick 15
		 * stops the timer and restores icon. At a 200 ms delay that lasts about 3 s. The counter
		 * is reset so the next error blinks for the full count.
		 */
		public void actionPerformed(ActionEvent e) {
			counter ++;		
			if (counter>=blinkCount) {
				counter = 0;
				blinkerTimer.stop();
				jLabelStatus.setIcon(icon);
			} else {
				blink();
			}
		}
	}

	/** Runnable that plays an audible beep */
	protected static class Beeper implements Runnable {
		public Beeper() {
		}
		public void run() {
			Toolkit.getDefaultToolkit().beep();
		}
	}


	/**
	 * This is the default constructor
	 */
	public ErrorMonitorPanel() {
		super();
		// initialize() must run first: initErrorMonitor() uses jLabelMessage and jLabelStatus,
		// which only exist after the layout has been built.
		initialize();
		initErrorMonitor();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.gridx = 0;
		gridBagConstraints31.weightx = 0.0;
		gridBagConstraints31.weighty = 0.0;
		gridBagConstraints31.fill = GridBagConstraints.BOTH;
		gridBagConstraints31.insets = new Insets(0, 2, 0, 0);
		gridBagConstraints31.gridy = 0;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 2;
		gridBagConstraints3.insets = new Insets(0, 0, 0, 2);
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridy = 0;
		jLabelMessage = new JLabel();
		jLabelMessage.setText("JLabel");
		jLabelMessage.setFont(new Font("Dialog", Font.PLAIN, 12));
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(248, 53));
		this.add(jLabelMessage, gridBagConstraints3);
		this.add(getJPanelStatus(), gridBagConstraints31);
	}

	/** Initializes the monitor */
	protected void initErrorMonitor() {
		iconClean = new ImageIcon(getClass().getResource("/com/dravivik/util/status/icons/green-ball.gif"));
		iconError = new ImageIcon(getClass().getResource("/com/dravivik/util/status/icons/picError.gif"));

		// Registration is needed for the overridden getToolTipText() to be shown, because no
		// tooltip text is ever set on the panel.
		ToolTipManager.sharedInstance().registerComponent(this);

		// getJPanelStatus() creates jLabelStatus, so it must be called before jLabelStatus is
		// used.
		JPanel statusPanel = getJPanelStatus();
		jLabelStatus.setIcon(iconClean);
		jLabelStatus.setText("");

		// The status panel has a fixed 16x16 size, so the layout does not shrink while blink()
		// sets the icon to null.
		Dimension dim = new Dimension(16, 16);
		statusPanel.setPreferredSize(dim);
		statusPanel.setMinimumSize(dim);
		statusPanel.setMaximumSize(dim);

		// This clears the placeholder text set in initialize().
		jLabelMessage.setText("");

		blinkerTimer = new Timer(blinkDelay, blinker);
		blinkerTimer.setRepeats(true);

		// Enable or disable menu items
		getJMenuItemClear().setEnabled(false);
		setComponentPopupMenu(new JPopupMenu());
		getComponentPopupMenu().add(getJMenuItemClear());
	}

	/** 
	 * Retrieves the icon used when the panel doesn't have any 
	 * errors to report 
	 */
	public Icon getIconClean() {
		return iconClean;
	}

	/** 
	 * Sets the icon used when the panel doesn't have any errors to report
	 * @param iconClean The icon to set
	 */
	public void setIconClean(Icon iconClean) {
		// The new icon is shown only after the next refresh().
		this.iconClean = iconClean;
	}

	/** Retrieves the icon used when an error is reported */
	public Icon getIconError() {
		return iconError;
	}

	/** 
	 * Sets the icon used when an error is reported 
	 * @param iconError The icon to set
	 * */
	public void setIconError(Icon iconError) {
		// The new icon is shown only after the next refresh().
		this.iconError = iconError;
	}

	/** Retrieves the handler that listens for log records */
	public LogHandler getLogHandler() {
		return logHandler;
	}

	/** Sets the handler that listens for log records */
	protected void setLogHandler(LogHandler logHandler) {
		this.logHandler = logHandler;
	}

	/** Handles a log record */
	protected void publishRecord(LogRecord rec) {
		// Debounce: a record arriving less than minimumErrorDelay after the last accepted one is
		// dropped. With 1000 ms and an accepted record at t=5000, a record at 5800 is dropped and
		// one at 6000 is accepted. recordTime 0 means nothing has been accepted since construction
		// or clearErrors().
		long ms = System.currentTimeMillis();
		
		// Are we in the middle of a burst of messages?
		if (recordTime>0L && ms-recordTime<minimumErrorDelay) {
			// Log record debounced
			return;
		}
		
		// Was the panel in error state
		boolean wasrec = (record!=null);
		
		// Update data
		record = rec;
		recordTime = ms;

		// Is the panel in error state
		boolean hasrec = (record!=null);
		
		// Update Panel
		refresh();
		
		// Tell containing bar to redraw if needed
		if (hasrec || wasrec!=hasrec) {
			validateStatusBar();
		}
		
		if (hasrec) {
			// Make the panel blink
			blinkerTimer.start();
			// Beep only on the change from clean to error. Later records blink again but stay
			// silent until clearErrors() resets record.
			if (!wasrec) beep();
		}
		
	}

	/** 
	 * Refreshes the state and display of the component 
	 */
	public void refresh() {
		// Get current record
		LogRecord rec = record;
		// Fallback order for the shown message: the record message, then the thrown exception's
		// message, then the exception's toString(). The message is left empty when showMessage is
		// false.
		String msg = null;
		Icon icon = null;

		if (rec!=null) {
			// Edge case, we need to check if there is an Exception attached
			// to the record
			icon = iconError;

			if (showMessage) {
				msg = rec.getMessage();			
				if (msg==null || msg.length()<1) {
					Throwable e = rec.getThrown();
					if (e!=null) {
						msg = e.getMessage();
						if (msg==null || msg.length()<1) {
							msg = ""+e;
						}
					}
				}
			}
		}

		if (icon==null) icon = iconClean;

		jLabelStatus.setIcon(icon);
		// The icon is kept so blink() can toggle between it and no icon, and Blinker can restore
		// it.
		this.icon = icon;

		if (msg==null) msg = "";		
		jLabelMessage.setText(msg);		

		// Enable or disable Clear menu item
		getJMenuItemClear().setEnabled(record!=null);
	}

	/** Validates StatusBar if it contains the panel */
	protected void validateStatusBar() {
		// Revalidates only the nearest StatusBar ancestor. It does nothing if there is none.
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

	/**
	 * Beeps only when the panel sits in a visible window. The beep itself is queued on the event
	 * dispatch thread.
	 */
	protected void beep() {
		Window win = SwingUtilities.windowForComponent(this);
		if (win==null) {
			// No parent windows
			return;
		}
		if (!win.isVisible()) {
			// Parent window is not yet visible
			return;
		}
		SwingUtilities.invokeLater(beeper);
	}

	/** Blink once */
	protected void blink() {
		// This compares by identity with the icon stored by refresh().
		Icon old = jLabelStatus.getIcon();
		if (old==icon) {
			jLabelStatus.setIcon(null);
		} else {
			jLabelStatus.setIcon(icon);
		}		
	}

	/**
	 * The tooltip is computed on demand. A record with an exception shows the exception's
	 * toString(). If the record message is null, the record's own toString() is used.
	 */
	public String getToolTipText() {
		LogRecord rec = record;
		if (rec==null) return "No errors";
		String msg = null;
		Throwable e = rec.getThrown();
		if (e!=null) {
			msg = e.toString();
		} else {			
			msg = rec.getMessage();
			if (msg==null || msg.length()<1) {				
				if (e!=null) {
					msg = e.getMessage();
					if (msg==null || msg.length()<1) {
						msg = ""+e;
					}
				}
			}
		}
		if (msg==null) msg = ""+rec;
		return msg;		
	}

	public int getBlinkCount() {
		return blinkCount;
	}

	public void setBlinkCount(int count) {
		this.blinkCount = count;
	}

	public int getBlinkDelay() {
		return blinkDelay;
	}

	public void setBlinkDelay(int delay) {
		this.blinkDelay = delay;
		// The new delay also applies to a timer that is already blinking.
		if (blinkerTimer!=null) {
			blinkerTimer.setDelay(delay);
		}
	}

	/** Clears all errors */
	public void clearErrors() {
		// Resetting recordTime to 0 makes the next record bypass the debounce, and the next record
		// beeps again because record is null.
		record = null;
		recordTime = 0L;
		blinkerTimer.stop();
		blinker.counter = 0;
		refresh();
		validateStatusBar();		
	}

	
	/**
	 * This method initializes jMenuItemClear	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItemClear() {
		// Created lazily. Choosing it calls clearErrors(). refresh() enables it only while a
		// record is held.
		if (jMenuItemClear == null) {
			jMenuItemClear = new JMenuItem();
			jMenuItemClear.setText("Clear");
			jMenuItemClear.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/status/icons/close_window.gif")));
			jMenuItemClear.setToolTipText("Clear errors");
			jMenuItemClear.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					clearErrors();
				}
			});
		}
		return jMenuItemClear;
	}
	

	/**
	 * This method initializes jPanelStatus	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelStatus() {
		// Created lazily. This also creates jLabelStatus, whose initial icon is replaced in
		// initErrorMonitor().
		if (jPanelStatus == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			jLabelStatus = new JLabel();
			jLabelStatus.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/status/icons/genericvariable_obj.gif")));
			jLabelStatus.setText("");
			jPanelStatus = new JPanel();
			jPanelStatus.setLayout(new GridBagLayout());
			jPanelStatus.setOpaque(false);
			jPanelStatus.add(jLabelStatus, gridBagConstraints);
		}
		return jPanelStatus;
	}


	public boolean isShowMessage() {
		return showMessage;
	}


	public void setShowMessage(boolean b) {
		this.showMessage = b;
	}

	/** Returns the currently processed log record */
	public LogRecord getCurrentLogRecord() {
		return record;
	}

}
