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
public final class zzoz {
    private static final long FADE_MILLIS = 500;
    // Where GDPR applies: the EEA and the UK.
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU",
            "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB");

    // The end time ms from now, as a string of epoch millis.
    public static String U(Context context, long ms) {
        return String.valueOf(f(context) + ms);
    }

    // Millis left until end; negative once past.
    public static long V(String end) {
        return Long.parseLong(end) - System.currentTimeMillis();
    }

    // Time left as "HH:MM", rounded up to the whole minute.
    public static String X(String end) {
        long minutes = (long) Math.ceil(V(end) / (double) TimeUnit.MINUTES.toMillis(1));
        return n0((int) (minutes / 60)) + ":" + n0((int) (minutes % 60));
    }

    public static long m0(String minutes) {
        return TimeUnit.MINUTES.toMillis(Long.parseLong(minutes));
    }

    public static String n0(int i) {
        return TwoDigitFormatter.TWO_DIGIT.format(i);
    }

    public static void o0(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void M(View view) {
        view.setVisibility(View.GONE);
    }

    public static void q0(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void u(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(FADE_MILLIS);
        animation.setAnimationListener(new FadeInListener(view));
        view.startAnimation(animation);
    }

    public static void v(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FADE_MILLIS);
        animation.setAnimationListener(new FadeOutListener(view));
        view.startAnimation(animation);
    }

    // Ends the timer's effect: once the fade has begun, the music volume goes back to where it was.
    public static void d(Context context) {
        SharedPreferences preferences = D(context);
        if (preferences.contains("START_VOLUME_SP")) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("START_VOLUME_SP", 0), 0);
            preferences.edit().remove("START_VOLUME_SP").apply();
        }
    }

    public static SharedPreferences D(Context context) {
        return PrefsHelper.getPreferences(context);
    }

    public static long f(Context context) {
        return System.currentTimeMillis();
    }

    public static long F(Context context) {
        return D(context).getLong("LAST_BANNER_NOTIF_CLICK", 0);
    }

    // At least that many minutes have passed since time.
    public static boolean c(long time, int minutes) {
        return System.currentTimeMillis() - time >= TimeUnit.MINUTES.toMillis(minutes);
    }

    // A banner click at time: a second click within 15 minutes bans the user from ads.
    public static void h0(Context context, long time) {
        if (time - F(context) < TimeUnit.MINUTES.toMillis(15)) {
            D(context).edit().putBoolean("IS_BANNED_SP", true).apply();
        }
    }

    // Not banned from ads.
    public static boolean P(Context context) {
        return !D(context).getBoolean("IS_BANNED_SP", false);
    }

    public static boolean O(Context context) {
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    public static String Q(Context context) {
        return D(context).getString("CONSENT_SP", "UNKNOWN");
    }

    public static void k0(Context context, String state) {
        D(context).edit().putString("CONSENT_SP", state).apply();
    }

    public static int s(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // Opens this app's page in the store.
    public static void T(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
