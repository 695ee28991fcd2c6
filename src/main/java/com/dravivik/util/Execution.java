package com.dravivik.util;

/** A task that runs on its own and reports its progress and timing. */
public interface Execution {

	String getName();

	String getDescription();

	/** The state in a word, e. g. Running or Paused. */
	String getStatus();

	/** Progress from 0 to 1. */
	double getProgress();

	/** Time spent running so far, pauses left out. */
	long getElapsedMillis();

	/** Estimated total duration; estimate minus elapsed is the time remaining. */
	long getEstimatedMillis();

	boolean isRunning();

	boolean isPaused();

	void start();

	void stop();

	void pause();

	void resume();
}
