package com.dravivik.util;

/** Receives the changes of state of executions. */
public interface ExecutionListener {

	void executionStarted(Execution x);

	void executionStopped(Execution x);

	void executionPaused(Execution x);

	void executionResumed(Execution x);
}
