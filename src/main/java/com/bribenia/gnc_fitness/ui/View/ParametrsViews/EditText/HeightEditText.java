/*
 * Each of the three constructors calls super and then gives the field a HeightProvider built on
 * the view's context. Whichever constructor the layout inflater or code uses, the height is read
 * and written through that provider from construction on.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText;

import android.content.Context;
import android.util.AttributeSet;

import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.HeightProvider;

/**
 * Height field backed by a HeightProvider; the value is kept in centimetres.
 */
public class HeightEditText extends EditTextParametrBase<TFloat> {
    public HeightEditText(Context context) {
        super(context);
        initProvider();
    }

    public HeightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProvider();
    }

    public HeightEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProvider();
    }

    private void initProvider() {
        setProvider(new HeightProvider(context));
    }
}
