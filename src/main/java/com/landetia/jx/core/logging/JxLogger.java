package com.landetia.jx.core.logging;

import org.slf4j.Logger;

/**
 * Logger of the library. The messages are handed on to SLF4J, so the caller
 * chooses the binding that writes them.
 */
public class JxLogger {

    /** SLF4J logger that writes the messages. */
    private final Logger mLogger;

    /**
     * Creates new logger.
     * 
     * @param aLogger
     *            SLF4J logger to write to.
     */
    JxLogger(final Logger aLogger) {
        mLogger = aLogger;
    }

    /**
     * Logs a message.
     * 
     * @param aLevel
     *            Level of the message.
     * @param aMessage
     *            The message.
     */
    public void log(final JxLoggingLevel aLevel, final String aMessage) {
        // Passes a null cause so that both overloads share one path.
        log(aLevel, aMessage, null);
    }

    /**
     * Logs a message with the error that caused it.
     * 
     * @param aLevel
     *            Level of the message.
     * @param aMessage
     *            The message.
     * @param aError
     *            The cause (may be <code>null</code>).
     */
    public void log(final JxLoggingLevel aLevel, final String aMessage, final Throwable aError) {
        // Only ERROR goes to error; every other level, and a null level, is written as a warning.
        if (aLevel == JxLoggingLevel.ERROR) {
            mLogger.error(aMessage, aError);
        } else {
            mLogger.warn(aMessage, aError);
        }
    }

    /**
     * Logs a debug message.
     * 
     * @param aFormat
     *            Message format, where each <code>{}</code> is replaced by the
     *            next argument.
     * @param aArgs
     *            Arguments of the message.
     */
    public void debug(final String aFormat, final Object... aArgs) {
        // The arguments are formatted only when SLF4J has debug enabled for this logger, so costly
        // values are not turned into strings for nothing.
        mLogger.debug(aFormat, aArgs);
    }
}
