package com.bribenia.gnc_fitness.ui;

import android.widget.RadioButton;

/**
 * Told which button of a ToggleButtonGroupTableLayout was chosen.
 */
public interface IItemListener {

    void onChoose(RadioButton itemChoosed);
}
