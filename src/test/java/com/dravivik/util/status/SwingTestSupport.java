package com.dravivik.util.status;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/** Helpers for the tests: event queue, component search and waiting with a timeout. */
public class SwingTestSupport {

	/** Runs everything queued on the event dispatch thread so far. */
	public static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** The first component below root, depth first, that is of the given type. */
	public static Component find(Container root, Class type) {
		Component[] comps = root.getComponents();
		for (int c=0; c<comps.length; c++) {
			if (type.isInstance(comps[c])) return comps[c];
			if (comps[c] instanceof Container) {
				Component found = find((Container) comps[c], type);
				if (found!=null) return found;
			}
		}
		return null;
	}

	/** Waits up to ten seconds for the condition, failing the test after that. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) fail("timed out");
			Thread.sleep(10);
		}
	}
}
