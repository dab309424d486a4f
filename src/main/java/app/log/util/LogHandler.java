package app.log.util;

import java.util.logging.Level;

public interface LogHandler {
    void log(Level level, String str);

    void log(Level level, String str, Throwable th);
}
