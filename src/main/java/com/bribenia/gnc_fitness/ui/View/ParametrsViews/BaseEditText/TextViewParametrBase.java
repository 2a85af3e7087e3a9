package com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.ParametrProvider;

/**
 * A TextView that shows its value from a provider through a behaviour processor; a click lets the
 * behaviour pick a new value, which showOnInput stores and shows. It does nothing until a
 * processor is set.
 */
public abstract class TextViewParametrBase<T> extends TextView
{
	protected Context context;
	private ParametrProvider<T> provider;
	protected ITextViewBehaviorProcessor<T> textViewBehaviorProcessor;

	View.OnClickListener onClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (isBehaviourSet()) {
				textViewBehaviorProcessor.onClick(provider.load());
			}
		}
	};

	public TextViewParametrBase(Context context)
	{
		super(context);
		this.context = context;
		setOnClickListener(onClickListener);
	}

	public TextViewParametrBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		setOnClickListener(onClickListener);
	}

	public TextViewParametrBase(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		setOnClickListener(onClickListener);
	}

	public void setProvider(ParametrProvider<T> provider)
	{
		this.provider = provider;
	}

	public ParametrProvider<T> getProvider()
	{
		return provider;
	}

	/**
	 * Set the provider first: the stored value is shown at once.
	 */
	public void setTextViewBehaviorProcessor(ITextViewBehaviorProcessor<T> textViewBehaviour)
	{
		this.textViewBehaviorProcessor = textViewBehaviour;
		if (isBehaviourSet()) {
			textViewBehaviorProcessor.showFromLoad(provider.load());
		}
	}

	/**
	 * Stores a value the behaviour picked and shows it as loaded back from the provider.
	 */
	public void showOnInput(T value)
	{
		if (isBehaviourSet()) {
			provider.save(value);
			textViewBehaviorProcessor.showFromLoad(provider.load());
		}
	}

	private boolean isBehaviourSet()
	{
		if (textViewBehaviorProcessor == null) {
			Log.i(getClass().getSimpleName(), "Behaviour is not set");
			return false;
		}
		return true;
	}
}
