/*
 * Sends the mod's log messages to one log4j logger named ControlFlex; each static method forwards
 * to that logger at its level, and warn and logWarning both log at warn level.
 */
package com.peldeto.controlflex.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The mod's logger: one log4j logger named after the mod. */
public final class ControlFlexLogger {

    private static final Logger LOGGER = LogManager.getLogger("ControlFlex");

    private ControlFlexLogger() {}

    public static void logInfo(String message) { LOGGER.info(message); }

    public static void logDebug(String message) { LOGGER.debug(message); }

    public static void logWarning(String message) { LOGGER.warn(message); }

    public static void warn(String message) { LOGGER.warn(message); }

    public static void warn(String message, Throwable t) { LOGGER.warn(message, t); }
}
