/*
 * Reports the program's errors through java.util.logging.
 */
package com.quabelix.io;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One logger, named com.quabelix, serves every caller, so a handler added under that name sees
 * each reported error.
 */
public final class LogManager {

	private static final Logger LOGGER = Logger.getLogger("com.quabelix");

	public static void logError(Exception e) {
		// Logs at SEVERE with the exception's toString as the message and the exception attached,
		// so handlers also get its stack trace.
		LOGGER.log(Level.SEVERE, e.toString(), e);
	}
}
