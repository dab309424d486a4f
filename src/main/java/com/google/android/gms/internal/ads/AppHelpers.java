package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.billing.ui.FadeInListener;
import app.billing.ui.FadeOutListener;
import app.billing.ui.PrefsHelper;
import unnamed.TwoDigitFormatter;

/**
 * The app's own helpers: timer arithmetic, views, toasts, and the banner and consent rules.
 */
public final class AppHelpers {
    private static final long FADE_MILLIS = 500;
    // Where GDPR applies: the EEA and the UK.
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU",
            "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB");

    // The end time ms from now, as a string of epoch millis.
    public static String endTimeFromNow(Context context, long ms) {
        return String.valueOf(now(context) + ms);
    }

    // Millis left until end; negative once past.
    public static long millisUntil(String end) {
        return Long.parseLong(end) - System.currentTimeMillis();
    }

    // Time left as "HH:MM", rounded up to the whole minute.
    public static String formatTimeLeft(String end) {
        long minutes = (long) Math.ceil(millisUntil(end) / (double) TimeUnit.MINUTES.toMillis(1));
        return twoDigits((int) (minutes / 60)) + ":" + twoDigits((int) (minutes % 60));
    }

    public static long minutesToMillis(String minutes) {
        return TimeUnit.MINUTES.toMillis(Long.parseLong(minutes));
    }

    public static String twoDigits(int i) {
        return TwoDigitFormatter.TWO_DIGIT.format(i);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeIn(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(FADE_MILLIS);
        animation.setAnimationListener(new FadeInListener(view));
        view.startAnimation(animation);
    }

    public static void fadeOut(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FADE_MILLIS);
        animation.setAnimationListener(new FadeOutListener(view));
        view.startAnimation(animation);
    }

    // Ends the timer's effect: once the fade has begun, the music volume goes back to where it was.
    public static void restoreVolume(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences.contains("START_VOLUME_SP")) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("START_VOLUME_SP", 0), 0);
            preferences.edit().remove("START_VOLUME_SP").apply();
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        return PrefsHelper.getPreferences(context);
    }

    public static long now(Context context) {
        return System.currentTimeMillis();
    }

    public static long getLastBannerClick(Context context) {
        return getPreferences(context).getLong("LAST_BANNER_NOTIF_CLICK", 0);
    }

    // At least that many minutes have passed since time.
    public static boolean minutesPassedSince(long time, int minutes) {
        return System.currentTimeMillis() - time >= TimeUnit.MINUTES.toMillis(minutes);
    }

    // A banner click at time: a second click within 15 minutes bans the user from ads.
    public static void onBannerClick(Context context, long time) {
        if (time - getLastBannerClick(context) < TimeUnit.MINUTES.toMillis(15)) {
            getPreferences(context).edit().putBoolean("IS_BANNED_SP", true).apply();
        }
    }

    // Not banned from ads.
    public static boolean isNotBanned(Context context) {
        return !getPreferences(context).getBoolean("IS_BANNED_SP", false);
    }

    public static boolean gdprApplies(Context context) {
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    public static String getConsentState(Context context) {
        return getPreferences(context).getString("CONSENT_SP", "UNKNOWN");
    }

    public static void setConsentState(Context context, String state) {
        getPreferences(context).edit().putString("CONSENT_SP", state).apply();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // Opens this app's page in the store.
    public static void openStorePage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
