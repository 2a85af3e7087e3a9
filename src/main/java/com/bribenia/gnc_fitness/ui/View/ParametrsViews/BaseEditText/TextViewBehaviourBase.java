package com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText;

import android.content.Context;

/**
 * Behaviour attached to one TextViewParametrBase; context is the view's own, so dialogs open over
 * its activity.
 */
public abstract class TextViewBehaviourBase
{
	public TextViewParametrBase textViewParametrBase;
	protected Context context;

	public TextViewBehaviourBase(TextViewParametrBase textViewParametrBase)
	{
		this.textViewParametrBase = textViewParametrBase;
		this.context = textViewParametrBase.getContext();
	}
}
