/*
 * After super, each constructor installs a StrideProvider built on the view's context, so the
 * field loads and saves the stride through it from the moment it exists. Converting typed inches
 * is left to a behaviour such as StrideUSBehaviour.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText;

import android.content.Context;
import android.util.AttributeSet;

import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.StrideProvider;

/**
 * Stride length field backed by a StrideProvider; the value is kept in centimetres.
 */
public class StrideEditText extends EditTextParametrBase<TFloat> {
    public StrideEditText(Context context) {
        super(context);
        initProvider();
    }

    public StrideEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProvider();
    }

    public StrideEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProvider();
    }

    private void initProvider() {
        setProvider(new StrideProvider(context));
    }
}
