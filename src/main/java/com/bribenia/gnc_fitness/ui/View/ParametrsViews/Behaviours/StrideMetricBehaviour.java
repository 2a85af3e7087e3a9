/*
 * Edits a stride length kept in centimetres as a TFloat, in the same way as the metric height
 * field. The field shows the bare number while focused and adds the centimetre unit when focus
 * leaves or a value is loaded. Typed text goes straight into a TFloat.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.IEditTextBehaviorProcessor;

public class StrideMetricBehaviour  extends EditTextBehaviourBase implements IEditTextBehaviorProcessor<TFloat> {

    public StrideMetricBehaviour(EditTextParametrBase editTextParametrBase)
    {
        super(editTextParametrBase);
    }

    /**
     * No unit stripping is done here, so this relies on the focused display having left only the
     * number in the field.
     */
    public TFloat convertFromUI(String inputValue)
    {
        return new TFloat(inputValue);
    }

    @Override
    public void showOnFocus(boolean hasFocus, TFloat value) {
        if (hasFocus) {
            editTextParametrBase.setText(value.getString());
        }
        else {
            editTextParametrBase.setText(value.getString()+ " " + GNCApplication.getStringRes(R.string.u_cm));
        }
    }


    @Override
    public void onClick(TFloat value) {
    }


    @Override
    public void showFromLoad(TFloat value) {
        editTextParametrBase.setText(value.getString() + " " + GNCApplication.getStringRes(R.string.u_cm));
    }
}
