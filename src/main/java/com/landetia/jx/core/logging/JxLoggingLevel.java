package com.landetia.jx.core.logging;

/**
 * Levels of the log messages written through {@link JxLogger}.
 */
public enum JxLoggingLevel {
    /** A problem the program recovers from. */
    WARN,
    /** A failure of an operation. */
    ERROR
}
