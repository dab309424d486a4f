/*
 * Republishes four resource ids of the main screen's hour and minute pickers and their text labels
 * as static constants.
 */
package app.timer.core.ui.common;

import com.qualedex.netflix.sleep.timer.R;

/**
 * The main screen's view ids.
 */
public final class ViewIds {
    public static final int hour_picker = R.id.hour_picker;
    public static final int minutes_picker = R.id.minutes_picker;
    public static final int hour_picker_text = R.id.hour_picker_text;
    public static final int minutes_picker_text = R.id.minutes_picker_text;
}
