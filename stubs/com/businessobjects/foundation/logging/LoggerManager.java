/*
 * STAND-IN: a small replacement for the outside logging package, which is not to be had here.
 * It hands every message on to java.util.logging under the logger's name.
 */
package com.businessobjects.foundation.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerManager {

    public static ILogger getLogger(String name) {
        return new JdkLogger(Logger.getLogger(name));
    }

    /**
     * An ILogger over a java.util.logging Logger.
     */
    private static class JdkLogger implements ILogger {

        private final Logger m_logger;

        JdkLogger(Logger logger) {
            m_logger = logger;
        }

        public void warn(String message, Throwable t) {
            m_logger.log(Level.WARNING, message, t);
        }

        public void error(String message) {
            m_logger.log(Level.SEVERE, message);
        }

        public void error(String message, Throwable t) {
            m_logger.log(Level.SEVERE, message, t);
        }

        public void assertTrue(boolean condition, String message) {
            if (!condition) {
                error("assertion failed: " + message);
            }
        }

        public void assertNotNull(Object object, String message) {
            assertTrue(object != null, message);
        }
    }
}
