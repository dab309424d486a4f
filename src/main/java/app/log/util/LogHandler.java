/*
 * Logging sink: a level and message, optionally with a throwable.
 */
package app.log.util;

import java.util.logging.Level;

public interface LogHandler {
    void log(Level level, String message);

    void log(Level level, String message, Throwable throwable);
}
