/*
 * Formats NumberPicker values zero-padded to two digits, e.g. 5 as "05"; both shared instances
 * give the same output.
 */
package unnamed;

import android.widget.NumberPicker;

public final class TwoDigitFormatter implements NumberPicker.Formatter {
    public static final TwoDigitFormatter TWO_DIGIT = new TwoDigitFormatter(0);
    public static final TwoDigitFormatter TWO_DIGIT_ALT = new TwoDigitFormatter(1);
    public final int id;

    public TwoDigitFormatter(int id) {
        this.id = id;
    }

    @Override
    public final String format(int value) {
        if (this.id != 0) {
            if (this.id != 1) {
                // Ids other than 0 and 1 throw NullPointerException.
                throw null;
            }
            return String.format("%02d", value);
        }
        return String.format("%02d", value);
    }
}
