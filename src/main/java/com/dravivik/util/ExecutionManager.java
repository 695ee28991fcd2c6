package com.dravivik.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the executions that are active (running or paused) and passes their events on to its
 * listeners. Listeners are told outside this manager's lock, so they may take locks of their own
 * that are held elsewhere while getExecutions() is called.
 */
public class ExecutionManager implements ExecutionListener {

	private List executions = new ArrayList();
	private List listeners = new ArrayList();

	/** The active executions, in the order they started. */
	public synchronized Execution[] getExecutions() {
		return (Execution[]) executions.toArray(new Execution[executions.size()]);
	}

	public synchronized void addExecutionListener(ExecutionListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeExecutionListener(ExecutionListener listener) {
		listeners.remove(listener);
	}

	/** A copy of the listeners, taken under the lock and used outside it. */
	private synchronized ExecutionListener[] getListeners() {
		return (ExecutionListener[]) listeners.toArray(new ExecutionListener[listeners.size()]);
	}

	public void executionStarted(Execution x) {
		synchronized (this) {
			if (!executions.contains(x)) {
				executions.add(x);
			}
		}
		ExecutionListener[] ls = getListeners();
		for (int i=0; i<ls.length; i++) {
			ls[i].executionStarted(x);
		}
	}

	public void executionStopped(Execution x) {
		synchronized (this) {
			executions.remove(x);
		}
		ExecutionListener[] ls = getListeners();
		for (int i=0; i<ls.length; i++) {
			ls[i].executionStopped(x);
		}
	}

	public void executionPaused(Execution x) {
		ExecutionListener[] ls = getListeners();
		for (int i=0; i<ls.length; i++) {
			ls[i].executionPaused(x);
		}
	}

	public void executionResumed(Execution x) {
		ExecutionListener[] ls = getListeners();
		for (int i=0; i<ls.length; i++) {
			ls[i].executionResumed(x);
		}
	}
}
