package com.bribenia.gnc_fitness;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps at most digitsAfterPoint digits after the decimal point. Typed digits beyond that are
 * refused; text set as a whole (such as "2.1752 mi") has its extra digits cut ("2.17 mi"). Other
 * characters, like a unit suffix, pass untouched.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int digitsAfterPoint;

    public DecimalDigitsInputFilter(int digitsAfterPoint) {
        this.digitsAfterPoint = digitsAfterPoint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inserted = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + inserted + dest.subSequence(dend, dest.length());

        int point = result.indexOf('.');
        if (point < 0) {
            return null;
        }
        int digitsEnd = point + 1;
        while (digitsEnd < result.length() && Character.isDigit(result.charAt(digitsEnd))) {
            digitsEnd++;
        }
        int extraStart = point + 1 + digitsAfterPoint;
        if (digitsEnd <= extraStart) {
            return null;
        }

        // The extra digits can be dropped only if they all come from the inserted text;
        // otherwise the insertion is refused.
        int insertedEnd = dstart + inserted.length();
        if (extraStart < dstart || digitsEnd > insertedEnd) {
            return "";
        }
        return inserted.substring(0, extraStart - dstart) + inserted.substring(digitsEnd - dstart);
    }
}
