package app.log.android;

import android.util.Log;

import java.util.logging.Level;

import app.log.util.LogHandler;

/**
 * Android-side LogHandler that writes each message to android.util.Log under a fixed tag.
 */
public class AndroidLogHandler implements LogHandler {
    public static final boolean hasAndroidLog;
    public final String tag;

    public AndroidLogHandler(String tag) {
        this.tag = tag;
    }

    static {
        // Probe for android.util.Log so callers can check hasAndroidLog before using this class;
        // it stays false on a plain JVM.
        boolean found = false;
        try {
            Class.forName("android.util.Log");
            found = true;
        } catch (ClassNotFoundException ignored) {
        }
        hasAndroidLog = found;
    }

    @Override
    public void log(Level level, String message) {
        // OFF is never printed; its int value would otherwise map to ERROR.
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), this.tag, message);
        }
    }

    @Override
    public void log(Level level, String message, Throwable throwable) {
        if (level != Level.OFF) {
            // The stack trace goes in the same println after a newline, so message and trace form
            // one log entry.
            Log.println(toAndroidPriority(level), this.tag, message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    // Maps java.util.logging levels onto android.util.Log priorities (VERBOSE..ERROR).
    public final int toAndroidPriority(Level level) {
        int intValue = level.intValue();
        // Examples: FINER 400 gives VERBOSE, FINE 500 gives DEBUG, INFO 800 gives INFO, WARNING 900
        // gives WARN, SEVERE 1000 gives ERROR.
        if (intValue < 800) {
            return intValue < 500 ? Log.VERBOSE : Log.DEBUG;
        }
        if (intValue < 900) {
            return Log.INFO;
        }
        return intValue < 1000 ? Log.WARN : Log.ERROR;
    }
}
