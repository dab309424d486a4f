/*
 * Wraps the default SharedPreferences with typed getters and setters for the timer's state and
 * settings: whether it runs, its end time, the durations, the chosen player, the pro flag and the
 * screen-off and silent options. Every setter writes with apply, so the disk write happens later
 * while the next getter already sees the new value.
 */
package app.billing.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences that the settings screen writes.
 */
public final class PrefsHelper {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isRunning(Context context) {
        return getPreferences(context).getBoolean("IS_RUNNING_SP", false);
    }

    public static String getTimeEnd(Context context) {
        // The end is a string of epoch milliseconds, as AppHelpers.endTimeFromNow writes it; the
        // default "0" parses to a time long past, so millisUntil comes out negative.
        return getPreferences(context).getString("TIME_END_SP", "0");
    }

    public static void setTimeEnd(Context context, String timeEnd) {
        getPreferences(context).edit().putString("TIME_END_SP", timeEnd).apply();
    }

    /**
     * Stored as an int, unlike the extend and fade-out durations, which the settings list keeps as
     * strings.
     */
    public static void setDurationInMins(Context context, int minutes) {
        getPreferences(context).edit().putInt("DURATION_SP", minutes).apply();
    }

    // Minutes, as the settings list stores them.
    public static String getDurationExtend(Context context) {
        return getPreferences(context).getString("DURATION_EXTEND_SP", "15");
    }

    // Seconds, as the settings list stores them.
    public static String getDurationFadeOut(Context context) {
        return getPreferences(context).getString("DURATION_FADE_OUT_SP", "30");
    }

    public static String getDefaultPackage(Context context) {
        return getPreferences(context).getString("DEFAULT_PACKAGE_SP", "");
    }

    public static void setDefaultPackage(Context context, String packageName) {
        getPreferences(context).edit().putString("DEFAULT_PACKAGE_SP", packageName).apply();
    }

    public static String getDefaultMovie(Context context) {
        return getPreferences(context).getString("DEFAULT_MOVIE_SP", "");
    }

    public static void setDefaultMovie(Context context, String label) {
        getPreferences(context).edit().putString("DEFAULT_MOVIE_SP", label).apply();
    }

    public static boolean isPro(Context context) {
        return getPreferences(context).getBoolean("IS_PRO_SP", false);
    }

    public static boolean isScreenOff(Context context) {
        return getPreferences(context).getBoolean("IS_SCREEN_OFF_SP", false);
    }

    public static boolean isSilent(Context context) {
        return getPreferences(context).getBoolean("IS_SILENT_SP", false);
    }

    /**
     * With ignoreCase true, "Abc" and "abc" are equal; with false they are not; a null first
     * argument throws.
     */
    public static boolean equalsMaybeIgnoreCase(String a, String b, boolean ignoreCase) {
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
