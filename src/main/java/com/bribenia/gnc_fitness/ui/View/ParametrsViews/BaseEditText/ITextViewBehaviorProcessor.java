package com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText;

/**
 * Shows the stored value of a TextViewParametrBase and lets a click choose a new one.
 */
public interface ITextViewBehaviorProcessor<T>
{
	void onClick(T value);

	void showFromLoad(T value);
}
