package com.landetia.jx.core.logging;

import org.slf4j.LoggerFactory;

/**
 * Provides the loggers of the library.
 */
public final class JxLoggerFactory {

    /**
     * Provides the logger of the given name.
     * 
     * @param aName
     *            Name of the logger, usually the name of the class that logs.
     * @return The logger.
     */
    public static JxLogger getLogger(final String aName) {
        // Each call wraps a new JxLogger, but the SLF4J logger is looked up by name, so loggers of
        // one name share their configuration.
        return new JxLogger(LoggerFactory.getLogger(aName));
    }

    /**
     * Loggers are provided by static methods of this class.
     */
    private JxLoggerFactory() {
    }
}
