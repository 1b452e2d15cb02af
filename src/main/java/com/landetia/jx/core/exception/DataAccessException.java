package com.landetia.jx.core.exception;

import javax.ejb.ApplicationException;

/**
 * An exception indicating a database access related error has occurred. An
 * attempt is made to roll back database transaction
 * 
 * @see ApplicationException
 */
@ApplicationException(rollback = true)
public class DataAccessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates new DataAccessException with no detail message.
     */
    public DataAccessException() {
        super();
    }

    /**
     * Creates new DataAccessException with given detail message and exception.
     * 
     * @param aMessage
     *            The detail message.
     * @param aCause
     *            The regular exception.
     */
    public DataAccessException(final String aMessage, final Exception aCause) {
        super(aMessage, aCause);
    }
}
