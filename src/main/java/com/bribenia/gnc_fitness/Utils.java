package com.bribenia.gnc_fitness;

import android.view.View;
import android.widget.EditText;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Values whose magnitude is below 1e-5 count as zero in isZero.
     */
    private static final Float FLOAT_PRECISION = 0.00001f;

    /**
     * String representation of the time provided in parameters.
     * String format is "hh:mm:ss"
     *
     * @return string representation of the time provided
     */
    public static String getTimeStringFrom(int sec, int min, int hour) {
        StringBuilder timeString = new StringBuilder();

        // Each field gets a leading zero only when it is below 10. For example, hour 3, min 7, sec
        // 5 gives "03:07:05". Note that the parameters come in seconds-first order.
        timeString.append(hour > 9 ? "" + hour : "0" + hour);
        timeString.append(min > 9 ? ":" + min : ":0" + min);
        timeString.append(sec > 9 ? ":" + sec : ":0" + sec);

        return timeString.toString();
    }

    /**
     * Check if provided float number is equal to zero with high precision.
     * Float.equals may not work correctly in some cases.
     *
     * @return true if number is zero or near zero, false otherwise
     */

    public static boolean isZero(float number) {
        // The comparison is strict, so exactly 1e-5 is not treated as zero.
        return Math.abs(number) < FLOAT_PRECISION;
    }

    /**
     * Any text starting with "0" also counts as empty, so "0", "05" and "0.5" all return true.
     */
    public static boolean isEmptyEditText(EditText editText) {
        return editText.getText().toString().isEmpty() || editText.getText().toString().startsWith("0");
    }

    public static long runAndMeasureTime(Runnable runnable) {
        long startTime = System.currentTimeMillis();
        runnable.run();

        return System.currentTimeMillis() - startTime;
    }

    /**
     * Calculate calories burned for the given number of steps, user weight and stride length in cm.
     */
    public static float stepsToCalories(int numberOfSteps, float weight, float stride) {
        // 0.78 * steps * weight * stride in meters / 1000
        return numberOfSteps * weight * (stride / 100) * 0.78f / 1000;
    }

    /**
     * Calculate distance traveled using stride length in cm.
     *
     * @return distance in km
     */
    public static float stepsToDistance(int numberOfSteps, float stride) {
        //  1 cm * 0.00001 = 1e-5 km
        return numberOfSteps * stride * 0.00001f;
    }

    /**
     * On focus the unit suffix is stripped so only the number is edited. On focus loss the number
     * is reported, scaled by getModifier(), and the unit is appended again. Subclasses override
     * both hooks.
     */
    public static class UnitOnFocusChangeListener implements View.OnFocusChangeListener {
        String unit;

        public UnitOnFocusChangeListener(String unit) {
            this.unit = unit;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                String data = editText.getText().toString();
                if (hasFocus) {
                    if (data.endsWith(unit)) {
                        // For example, "12.5 kg" with unit "kg" becomes "12.5". A zero value
                        // becomes empty so typing starts fresh. Non-numeric text makes
                        // Float.valueOf throw NumberFormatException.
                        data = data.substring(0, data.length() - unit.length()).trim();
                        if (Utils.isZero(Float.valueOf(data))) {
                            data = "";
                        }
                        editText.setText(data);
                    }
                } else {
                    // An empty field is treated as 0 so parsing succeeds and the field shows "0
                    // unit". Text that is no number, such as a lone ".", is treated the same.
                    if (data.isEmpty()) {
                        data = "0";
                    }

                    float number;
                    try {
                        number = Float.valueOf(data);
                    } catch (NumberFormatException e) {
                        data = "0";
                        number = 0;
                    }
                    // The listener receives the scaled value, while the text keeps the unscaled
                    // number.
                    onValueUpdated(getModifier() * number);

                    // "12.5" with "kg" gives "12.5 kg", the same form the focus branch strips.
                    String valueText = String.format("%s %s", data, unit);
                    editText.setText(valueText);
                }
            }
        }

        public void onValueUpdated(float value) { }

        public float getModifier() {
            return 1;
        }
    }
}
