/*
 * Passes the name through unchanged both ways: typed text is stored as is, and stored text is
 * shown the same whether or not the field has focus.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.IEditTextBehaviorProcessor;

/**
 * The name is typed and stored as the text itself.
 */
public class NameBehaviour extends EditTextBehaviourBase implements IEditTextBehaviorProcessor<String>
{
    public NameBehaviour(EditTextParametrBase editTextParametrBase)
    {
        super(editTextParametrBase);
    }

    @Override
    public String convertFromUI(String inputValue)
    {
        // No check is made, so an empty string is accepted and this never throws
        // IllegalArgumentException.
        return inputValue;
    }

    @Override
    public void showOnFocus(boolean hasFocus, String value)
    {
        // Focus changes nothing, because neither the focused nor the unfocused text carries a
        // unit.
        editTextParametrBase.setText(value);
    }

    /**
     * The name is typed directly, so a click does nothing.
     */
    @Override
    public void onClick(String value)
    {
    }

    @Override
    public void showFromLoad(String value)
    {
        editTextParametrBase.setText(value);
    }
}
