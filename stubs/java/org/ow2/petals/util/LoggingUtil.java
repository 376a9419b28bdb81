// Stand-in for the host kernel's API: logs a component's messages through its Monolog logger.
package org.ow2.petals.util;

import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;

public class LoggingUtil {

    private final Logger logger;

    public LoggingUtil(Logger logger) {
        this.logger = logger;
    }

    public void debug(String message) {
        logger.log(BasicLevel.DEBUG, message);
    }

    public void info(String message) {
        logger.log(BasicLevel.INFO, message);
    }

    public void warning(String message) {
        logger.log(BasicLevel.WARN, message);
    }

    public void warning(String message, Throwable throwable) {
        logger.log(BasicLevel.WARN, message, throwable);
    }

    public void error(String message, Throwable throwable) {
        logger.log(BasicLevel.ERROR, message, throwable);
    }
}
