/*
 * Runs work off the event thread and hands its result back on it.
 */
package com.quabelix.ui;

import com.quabelix.io.LogManager;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.SwingWorker;

public final class AsyncUIUtils {

	/** Run the task in the background, then give its result to the consumer on the event thread; a failure is logged. */
	public static <T> void processInBackground(Callable<T> task, Consumer<T> consumer) {
		new SwingWorker<T, Void>() {
			@Override
			protected T doInBackground() throws Exception {
				return task.call();
			}

			@Override
			protected void done() {
				try {
					consumer.accept(get());
				} catch (Exception e) {
					LogManager.logError(e);
				}
			}
		}.execute();
	}
}
