package com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText;

/**
 * Converts a stored value of an EditTextParametrBase to the text it shows and back.
 */
public interface IEditTextBehaviorProcessor<T>
{
	/**
	 * Text typed by the user to the stored value; throws IllegalArgumentException on bad text.
	 */
	T convertFromUI(String inputValue);

	void showOnFocus(boolean hasFocus, T value);

	void onClick(T value);

	void showFromLoad(T value);
}
