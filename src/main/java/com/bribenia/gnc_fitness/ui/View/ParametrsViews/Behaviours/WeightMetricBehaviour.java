/*
 * Edits a weight kept in kilograms as a TFloat. Typed text becomes a TFloat directly. The field
 * shows the bare number while focused, and shows the number with the kilogram unit otherwise or
 * after loading. Taps need no handling.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.IEditTextBehaviorProcessor;

public class WeightMetricBehaviour  extends EditTextBehaviourBase implements IEditTextBehaviorProcessor<TFloat> {


    public WeightMetricBehaviour(EditTextParametrBase editTextParametrBase)
    {
        super(editTextParametrBase);
    }

    public TFloat convertFromUI(String inputValue)
    {
        return new TFloat(inputValue);
    }


    @Override
    public void showOnFocus(boolean hasFocus, TFloat value) {
        // While focused the unit is left off, so the user edits only the number that convertFromUI
        // later reads.
        editTextParametrBase.setText(hasFocus? ""+value.getString() : value.getString()+ " " + GNCApplication.getStringRes(R.string.u_kg));
    }



    @Override
    public void onClick(TFloat value) {
    }

    @Override
    public void showFromLoad(TFloat value) {
        editTextParametrBase.setText(value.getString()+ " " + GNCApplication.getStringRes(R.string.u_kg));
    }
}
