package unnamed;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.internal.ads.AppHelpers;
import com.qualedex.netflix.sleep.timer.MainActivity;

import app.timer.core.ui.common.ViewIds;

/**
 * Target must be a MainActivity, or the cast throws ClassCastException.
 */
public final class PickerTextUpdater implements NumberPicker.OnValueChangeListener {
    public final int id;
    public final Object target;

    public PickerTextUpdater(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    // id selects which picker's label gets updated: 0 = hours, 1 = minutes.
    @Override
    public final void onValueChange(NumberPicker numberPicker, int i, int i2) {
        switch (this.id) {
            case 0:
                TextView textView = (TextView) ((MainActivity) this.target).getViewById(ViewIds.hour_picker_text);
                // Shows the new value i2, not the old value i.
                textView.setText(AppHelpers.twoDigits(i2));
                return;
            case 1:
                TextView textView2 = (TextView) ((MainActivity) this.target).getViewById(ViewIds.minutes_picker_text);
                textView2.setText(AppHelpers.twoDigits(i2));
                return;
            default:
                // Any id other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }
}
