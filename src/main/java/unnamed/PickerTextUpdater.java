/*
 * Listens for NumberPicker value changes and writes the new value, formatted by
 * AppHelpers.twoDigits, into a label on the MainActivity held as target; the id fixed at
 * construction picks which label is written.
 */
package unnamed;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.internal.ads.AppHelpers;
import com.qualedex.netflix.sleep.timer.MainActivity;

import app.timer.core.ui.common.ViewIds;

public final class PickerTextUpdater implements NumberPicker.OnValueChangeListener {
    public final int id;
    public final Object target;

    /**
     * target is stored as a plain Object and cast to MainActivity on each change, so a target of
     * another type fails with ClassCastException at the first change, not here.
     */
    public PickerTextUpdater(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    // id selects which picker's label gets updated: 0 = hours, 1 = minutes.
    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        switch (this.id) {
            case 0:
                // Shows the new value, not the old one.
                ((TextView) ((MainActivity) this.target).getViewById(ViewIds.hour_picker_text)).setText(AppHelpers.twoDigits(newVal));
                return;
            case 1:
                ((TextView) ((MainActivity) this.target).getViewById(ViewIds.minutes_picker_text)).setText(AppHelpers.twoDigits(newVal));
                return;
            default:
                // Any id other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }
}
