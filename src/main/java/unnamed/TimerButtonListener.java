/*
 * Handles clicks on MainActivity's timer buttons, selected by id: 0 stops a running timer or
 * starts a new one, 1 moves the stored end time later. Starting saves the picked duration in
 * minutes through PrefsHelper, reads it back into the activity, saves an end time from it, then
 * starts the countdown and NService, in that order.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.internal.ads.AppHelpers;
import com.qualedex.netflix.sleep.timer.MainActivity;
import com.qualedex.netflix.sleep.timer.R;
import com.qualedex.netflix.sleep.timer.service.NService;

import app.timer.core.ui.common.ViewIds;
import ads.consent.ui.AdManager;
import app.billing.ui.PrefsHelper;

public final class TimerButtonListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public TimerButtonListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {

            case 0:
                if (PrefsHelper.isRunning((MainActivity) this.target)) {
                    MainActivity.stopTimer((MainActivity) this.target);
                } else {
                    // Both pickers at zero: ask the user to set a duration instead of starting.
                    if (((NumberPicker) ((MainActivity) this.target).getViewById(ViewIds.hour_picker)).getValue() <= 0 && ((NumberPicker) ((MainActivity) this.target).getViewById(ViewIds.minutes_picker)).getValue() <= 0) {
                        AppHelpers.showToast((MainActivity) this.target, ((MainActivity) this.target).getString(R.string.set_timer));
                    } else {
                        // Minutes are hours times 60 plus minutes, e.g. 1 h 30 min gives 90.
                        PrefsHelper.setDurationInMins((MainActivity) this.target, (((NumberPicker) ((MainActivity) this.target).getViewById(ViewIds.hour_picker)).getValue() * 60) + ((NumberPicker) ((MainActivity) this.target).getViewById(ViewIds.minutes_picker)).getValue());
                        MainActivity mainActivity = (MainActivity) this.target;
                        // The duration is read back from preferences under "DURATION_SP", falling
                        // back to 60, and the end time below depends on this value being set
                        // first.
                        mainActivity.duration = PrefsHelper.getPreferences(mainActivity).getInt("DURATION_SP", 60);
                        PrefsHelper.setTimeEnd(mainActivity, AppHelpers.endTimeFromNow(mainActivity, AppHelpers.minutesToMillis(String.valueOf(mainActivity.duration))));
                        mainActivity.startCountdown();
                        mainActivity.startService(new Intent(mainActivity, NService.class));
                    }
                }
                // Reached after both stop and start, so the interstitial check runs on every click
                // of this button.
                MainActivity mainActivity = (MainActivity) this.target;
                if (mainActivity != null) {
                    InterstitialAd interstitialAd = AdManager.interstitialAd;
                    // Shown only when an interstitial exists, the user is not pro, and a() returns
                    // true.
                    if (!(interstitialAd == null || PrefsHelper.isPro(mainActivity) || !interstitialAd.a())) {
                        interstitialAd.f();
                    }
                    return;
                }
                throw null;

            case 1:
                // The remaining time is added to the extension, e.g. 10 minutes left and an
                // extension of "15" pass 25 minutes in millis to endTimeFromNow.
                long timeLeft = AppHelpers.millisUntil(PrefsHelper.getTimeEnd((MainActivity) this.target));
                String durationExtend = PrefsHelper.getDurationExtend((MainActivity) this.target);
                if (durationExtend != null) {
                    PrefsHelper.setTimeEnd((MainActivity) this.target, AppHelpers.endTimeFromNow((MainActivity) this.target, AppHelpers.minutesToMillis(durationExtend) + timeLeft));
                    ((MainActivity) this.target).startService(new Intent((MainActivity) this.target, NService.class));
                    return;
                }
                // A null extension setting throws NullPointerException and leaves the end time
                // unchanged.
                throw null;
            default:
                throw null;
        }
    }
}
