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

    public AndroidLogHandler(String str) {
        this.tag = str;
    }

    static {
        // Probe for android.util.Log so callers can check hasAndroidLog before using this class;
        // it stays false on a plain JVM.
        boolean z = false;
        try {
            Class.forName("android.util.Log");
            z = true;
        } catch (ClassNotFoundException unused) {
        }
        hasAndroidLog = z;
    }

    @Override
    public void log(Level level, String str) {
        // OFF is never printed; its int value would otherwise map to priority 6.
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), this.tag, str);
        }
    }

    @Override
    public void log(Level level, String str, Throwable th) {
        if (level != Level.OFF) {
            int androidPriority = toAndroidPriority(level);
            String str2 = this.tag;
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append("\n");
            // The stack trace goes in the same println after a newline, so message and trace form
            // one log entry.
            sb.append(Log.getStackTraceString(th));
            Log.println(androidPriority, str2, sb.toString());
        }
    }

    // Maps java.util.logging levels onto android.util.Log priorities (VERBOSE..ERROR).
    public final int toAndroidPriority(Level level) {
        int intValue = level.intValue();
        // Examples: FINER 400 gives 2, FINE 500 gives 3, INFO 800 gives 4, WARNING 900 gives 5,
        // SEVERE 1000 gives 6.
        if (intValue < 800) {
            return intValue < 500 ? 2 : 3;
        }
        if (intValue < 900) {
            return 4;
        }
        return intValue < 1000 ? 5 : 6;
    }
}
