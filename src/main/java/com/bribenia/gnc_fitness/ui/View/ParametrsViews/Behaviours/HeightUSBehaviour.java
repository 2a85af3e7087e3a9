/*
 * Edits a height kept in centimetres through a feet-and-inches display. Loading or losing focus
 * converts the centimetres to whole feet plus leftover inches and shows them with their unit
 * labels. Gaining focus or a tap opens a dialog whose two number pickers are seeded from the same
 * conversion. Choosing a value writes feet/inches text through showOnInput, and convertFromUI
 * turns text of that form back into centimetres, so the display format and the parser must stay in
 * step.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.IEditTextBehaviorProcessor;

public class HeightUSBehaviour extends EditTextBehaviourBase implements IEditTextBehaviorProcessor<TFloat> {

    EditTextParametrBase<TFloat> m_strideEdit;


    public HeightUSBehaviour(EditTextParametrBase editTextParametrBase, EditTextParametrBase<TFloat> strideEdit) {
        super(editTextParametrBase);
        m_strideEdit = strideEdit;
    }

    @Override
    public TFloat convertFromUI(String inputValue) {
        // Input looks like "<feet> <unit> <inches> <unit>"; keep only the numbers
        String[] arrOfStr = inputValue.split("[^\\d]+");
        // Only the first two numbers are used: for "5 ft 7 in" the split gives ["5", "7"], and the
        // height is computed from 5 feet and 7 inches. Text with fewer than two digit groups, or
        // text that starts with a non-digit, throws here.
        return Converter.CmFromFeetAndInches(Integer.parseInt(arrOfStr[0]), Integer.parseInt(arrOfStr[1]));
    }

    @Override
    public void showOnFocus(boolean hasFocus, TFloat value) {

        if (hasFocus) {
            // Focus opens the picker dialog instead of leaving raw text to edit, and the
            // whole-centimetre value from getLong seeds the pickers.
            show((int) value.getLong());
        } else {
            int feets = Converter.feetFromCm((int) value.getLong());
            int inches = Converter.leftOverInchesFromCm((int) value.getLong());
            editTextParametrBase.setText(feets + " " + editTextParametrBase.getContext().getString(R.string.unit_feet) + " " + inches + " " + editTextParametrBase.getContext().getString(R.string.unit_inches));
        }
    }


    @Override
    public void onClick(TFloat value) {
        show((int) value.getLong());
    }


    @Override
    public void showFromLoad(TFloat load) {
        int feets = Converter.feetFromCm((int) load.getLong());
        int inches = Converter.leftOverInchesFromCm((int) load.getLong());
        editTextParametrBase.setText(feets + " " + editTextParametrBase.getContext().getString(R.string.unit_feet) + " " + inches + " " + editTextParametrBase.getContext().getString(R.string.unit_inches));
    }

    /**
     * Opens a dialog whose pickers start at the feet and inches matching heightCm. Cancel closes
     * it without changing anything, and Select writes the picked values.
     */
    public void show(Integer heightCm) {
        Context context = editTextParametrBase.getContext();
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.msg_set_height);
        dialog.setContentView(R.layout.height_us_dialog);
        Button cancle = dialog.findViewById(R.id.cancle);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing())
                    dialog.dismiss();
            }
        });

        Button select = dialog.findViewById(R.id.select);
        final NumberPicker inchesPicker = (NumberPicker) dialog.findViewById(R.id.inchesPicker);
        final NumberPicker feetPicker = (NumberPicker) dialog.findViewById(R.id.feetPicker);

        // Inches run from 0 to 11 because 12 would roll into the next foot, and without wrapping
        // the wheel stops at each end.
        inchesPicker.setMaxValue(11);
        inchesPicker.setMinValue(0);
        inchesPicker.setWrapSelectorWheel(false);
        int iInches = Converter.leftOverInchesFromCm(heightCm);
        inchesPicker.setValue(iInches);

        feetPicker.setMaxValue(8);
        feetPicker.setMinValue(3);
        feetPicker.setWrapSelectorWheel(false);
        int iFeet = Converter.feetFromCm(heightCm);
        // Zero feet with zero inches, as for a height of 0 cm, is below the feet picker's minimum
        // of 3, so the dialog starts at 4 feet instead.
        if (iFeet == 0 && iInches == 0)
            iFeet = 4;
        feetPicker.setValue(iFeet);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same feet/inches text as showFromLoad, which is the form
                // convertFromUI splits into its two numbers.
                editTextParametrBase.showOnInput(feetPicker.getValue() + " " + editTextParametrBase.getContext().getString(R.string.unit_feet) + " " + inchesPicker.getValue() + " " + editTextParametrBase.getContext().getString(R.string.unit_inches));
                dialog.dismiss();
            }

        });
        dialog.show();
    }
}
