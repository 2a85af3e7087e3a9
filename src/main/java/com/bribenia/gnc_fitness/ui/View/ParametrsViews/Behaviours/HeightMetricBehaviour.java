/*
 * Edits a height kept in centimetres as a TFloat. Typed text becomes a TFloat through
 * convertFromUI. The field shows the bare number while focused so it can be edited, and shows the
 * number with the centimetre unit once focus leaves or a value is loaded. Taps need no handling
 * since the value is typed directly.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.IEditTextBehaviorProcessor;

public class HeightMetricBehaviour  extends EditTextBehaviourBase implements IEditTextBehaviorProcessor<TFloat>
{

    EditTextParametrBase<TFloat> m_strideEdit;


    public HeightMetricBehaviour(EditTextParametrBase editTextParametrBase, EditTextParametrBase<TFloat> strideEdit)
    {
        super(editTextParametrBase);
        m_strideEdit = strideEdit;
    }

    /**
     * Builds the TFloat straight from the typed text with no unit stripping; the focused display
     * leaves only the number in the field.
     */
    public TFloat convertFromUI(String inputValue)
    {
        return new TFloat(inputValue);
    }

    @Override
    public void showOnFocus(boolean hasFocus, TFloat value){

        if (hasFocus) {
            editTextParametrBase.setText(value.getString());
        }
        else {
            editTextParametrBase.setText(value.getString() + " " + GNCApplication.getContext().getString(R.string.u_cm));
        }
    }


    @Override
    public void onClick(TFloat value) {
    }



    @Override
    public void showFromLoad(TFloat value){
        editTextParametrBase.setText(value.getString() + " " + GNCApplication.getContext().getString(R.string.u_cm));
    }
}
