/*
 * Edits a weight kept in kilograms while showing it in pounds. Every display path converts the
 * stored kilograms to pounds before showing them, adding the pounds unit unless the field has
 * focus. convertFromUI converts typed pounds back to kilograms, so the stored value stays in
 * kilograms whichever unit the user sees.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.IEditTextBehaviorProcessor;

public class WeightUSBehaviour extends EditTextBehaviourBase implements IEditTextBehaviorProcessor<TFloat>
{
    public WeightUSBehaviour(EditTextParametrBase<?> editTextParametrBase) {
        super(editTextParametrBase);
    }

    @Override
    public TFloat convertFromUI(String inputValue)
    {
        // Typed text is read as pounds, which matches the bare pound figure shown while the field
        // is focused.
        return Converter.KgFromLbs(new TFloat(inputValue));
    }


    @Override
    public void showOnFocus(boolean hasFocus, TFloat value)
    {
        if (hasFocus)
            editTextParametrBase.setText(Converter.LbsFromKg(value).getString());
        else
            editTextParametrBase.setText(Converter.LbsFromKg(value).getString() + " "+GNCApplication.getStringRes(R.string.u_lbs));
    }


    @Override
    public void onClick(TFloat value) {
    }


    @Override
    public void showFromLoad(TFloat value){
        editTextParametrBase.setText(Converter.LbsFromKg(value).getString() + " "+ GNCApplication.getStringRes(R.string.u_lbs));
    }
}
