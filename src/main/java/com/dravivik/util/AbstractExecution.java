package com.dravivik.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of an execution whose work, execute(), runs on a thread of its own. Pause and stop raise a
 * signal that execute() polls through getSignal() and returns on; a paused execution keeps its
 * state in its own fields, and resume() calls execute() again on a new thread. The manager set
 * with setManager() is told of every change of state.
 */
public abstract class AbstractExecution implements Execution {

	private static final int SIGNAL_PAUSE = 1;
	private static final int SIGNAL_STOP = 2;

	private String name;
	private String description;
	private boolean pauseSupported = false;
	private boolean stopSupported = false;
	private volatile double progress = 0.0;
	private volatile int signal = 0;
	private ExecutionManager manager;
	private List exceptions = new ArrayList();

	private boolean running = false;
	private boolean paused = false;
	private boolean started = false;
	/** Time spent in the runs that ended, and the start of the current run. */
	private long elapsed = 0L;
	private long runStart = 0L;

	/** The work of this execution; it returns early once getSignal() is not 0. */
	protected abstract void execute() throws Exception;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPauseSupported(boolean pauseSupported) {
		this.pauseSupported = pauseSupported;
	}

	public void setStopSupported(boolean stopSupported) {
		this.stopSupported = stopSupported;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	/** 0 while nothing is signalled; otherwise execute() should return. */
	public int getSignal() {
		return signal;
	}

	/** The manager that is told when this execution starts, pauses, resumes and stops. */
	public void setManager(ExecutionManager manager) {
		this.manager = manager;
	}

	public synchronized void addException(Exception e) {
		exceptions.add(e);
	}

	public synchronized String getStatus() {
		if (!exceptions.isEmpty()) return "Failed";
		if (running) return "Running";
		if (paused) return "Paused";
		if (started) return "Stopped";
		return "Ready";
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized boolean isPaused() {
		return paused;
	}

	public synchronized long getElapsedMillis() {
		if (running) {
			return elapsed + System.currentTimeMillis() - runStart;
		}
		return elapsed;
	}

	/** Elapsed time divided by progress, or 0 while there is no progress. */
	public long getEstimatedMillis() {
		double p = progress;
		if (p<=0.0) return 0L;
		return (long) (getElapsedMillis() / p);
	}

	public void start() {
		synchronized (this) {
			if (running || paused) return;
			started = true;
			signal = 0;
			elapsed = 0L;
			markRunning();
		}
		if (manager!=null) manager.executionStarted(this);
		runThread();
	}

	public void pause() {
		synchronized (this) {
			if (pauseSupported && running && signal==0) {
				signal = SIGNAL_PAUSE;
			}
		}
	}

	public void resume() {
		synchronized (this) {
			if (!paused) return;
			paused = false;
			signal = 0;
			markRunning();
		}
		if (manager!=null) manager.executionResumed(this);
		runThread();
	}

	public void stop() {
		synchronized (this) {
			if (!stopSupported) return;
			signal = SIGNAL_STOP;
			if (!paused) return;
			// A paused execution has no thread that could end it, so it stops here.
			paused = false;
		}
		if (manager!=null) manager.executionStopped(this);
	}

	private void markRunning() {
		running = true;
		runStart = System.currentTimeMillis();
	}

	/** Runs execute() on a new thread and reports how it ended. */
	private void runThread() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					execute();
				} catch (Exception e) {
					addException(e);
				}
				boolean pausedNow;
				synchronized (AbstractExecution.this) {
					elapsed += System.currentTimeMillis() - runStart;
					running = false;
					pausedNow = (signal==SIGNAL_PAUSE);
					paused = pausedNow;
				}
				if (manager==null) return;
				if (pausedNow) {
					manager.executionPaused(AbstractExecution.this);
				} else {
					manager.executionStopped(AbstractExecution.this);
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
