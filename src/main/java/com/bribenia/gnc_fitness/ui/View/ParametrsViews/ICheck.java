package com.bribenia.gnc_fitness.ui.View.ParametrsViews;

/**
 * A parameter view that can tell whether it holds an input.
 */
public interface ICheck
{
	boolean checkInput();
}
