/*
 * Every constructor calls super and then sets a WeightProvider built on the view's context, so the
 * weight is read and written through that provider whichever constructor created the view. Showing
 * the weight in another unit is up to the behaviour, not this class.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText;

import android.content.Context;
import android.util.AttributeSet;

import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.WeightProvider;

/**
 * Weight field backed by a WeightProvider; the value is kept in kilograms.
 */
public class WeightEditText extends EditTextParametrBase<TFloat> {
    public WeightEditText(Context context) {
        super(context);
        initProvider();
    }

    public WeightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProvider();
    }

    public WeightEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProvider();
    }

    private void initProvider() {
        setProvider(new WeightProvider(context));
    }
}
