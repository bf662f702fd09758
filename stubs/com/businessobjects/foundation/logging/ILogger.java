/*
 * STAND-IN: a small replacement for the outside logging package, which is not to be had here.
 * Only the members that the library calls are present; LoggerManager hands them on to
 * java.util.logging.
 */
package com.businessobjects.foundation.logging;

/**
 * A named logger. A failed assertion is logged as an error and does not throw, so the
 * callers' own fallbacks run.
 */
public interface ILogger {

    void warn(String message, Throwable t);

    void error(String message);

    void error(String message, Throwable t);

    void assertTrue(boolean condition, String message);

    void assertNotNull(Object object, String message);
}
