/*
 * Checks that DataAccessException is unchecked and keeps the message and cause exactly as passed.
 * It also checks that it carries the EJB ApplicationException annotation with rollback set, so a
 * container rolls back the transaction when it is thrown.
 */
package com.landetia.jx.core.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.ejb.ApplicationException;

import org.junit.Test;

public class DataAccessExceptionTest {

    @Test
    public void isUncheckedAndRollsBack() {
        Exception cause = new Exception("connection lost");
        DataAccessException exception = new DataAccessException("query failed", cause);

        assertTrue(RuntimeException.class.isInstance(exception));
        assertEquals("query failed", exception.getMessage());
        assertSame(cause, exception.getCause());
        // getAnnotation returns null when the annotation is absent, so this line then fails with a
        // NullPointerException rather than an assertion error.
        assertTrue(DataAccessException.class.getAnnotation(ApplicationException.class).rollback());
    }
}
