/*
 * An editable parameter field for a Float calorie value; each of the three constructors runs the
 * matching base constructor and then attaches a CaloriesProvider, so the field's value is backed
 * by that provider.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText;

import android.content.Context;
import android.util.AttributeSet;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.CaloriesProvider;

public class CaloriesEditText extends EditTextParametrBase<Float> {
    public CaloriesEditText(Context context) {
        super(context);
        initProvider();
    }

    public CaloriesEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProvider();
    }

    public CaloriesEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProvider();
    }

    /**
     * Called last in every constructor, after the base setup, so the provider is in place once
     * construction finishes.
     */
    private void initProvider() {
        setProvider(new CaloriesProvider(context));
    }
}
