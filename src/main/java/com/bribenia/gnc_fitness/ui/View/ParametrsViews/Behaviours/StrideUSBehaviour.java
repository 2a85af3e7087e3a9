/*
 * Stride values pass between the centimetres that are stored and the inches shown in an
 * EditTextParametrBase. convertFromUI parses the typed number and converts it to centimetres.
 * showOnFocus and showFromLoad convert a stored value back to inches and add the unit label unless
 * the field is being edited. A click changes nothing.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.IEditTextBehaviorProcessor;

/**
 * Stride length is stored in centimetres but typed and shown in inches.
 */
public class StrideUSBehaviour extends EditTextBehaviourBase implements IEditTextBehaviorProcessor<TFloat>
{
    public StrideUSBehaviour(EditTextParametrBase editTextParametrBase)
    {
        super(editTextParametrBase);
    }

    @Override
    public TFloat convertFromUI(String inputValue)
    {
        // The typed text must be a bare number, which is why showOnFocus leaves the unit out while
        // the field has focus.
        TFloat value = new TFloat(inputValue);
        // Typed inches are converted to centimetres before storage.
        return Converter.cmFromInches(value);
    }

    @Override
    public void showOnFocus(boolean hasFocus, TFloat value)
    {
        // Focused text carries no unit, so convertFromUI receives only the inches number.
        if (hasFocus)
            editTextParametrBase.setText(Converter.InchesFromCm(value).getString());
        else
            editTextParametrBase.setText(Converter.InchesFromCm(value).getString() + " " + GNCApplication.getStringRes(R.string.unit_inches));
    }

    @Override
    public void onClick(TFloat value)
    {
    }

    @Override
    public void showFromLoad(TFloat value)
    {
        // The same labelled inches text that showOnFocus shows once focus is lost, so loading and
        // leaving the field look alike.
        editTextParametrBase.setText(Converter.InchesFromCm(value).getString() + " " + GNCApplication.getStringRes(R.string.unit_inches));
    }
}
