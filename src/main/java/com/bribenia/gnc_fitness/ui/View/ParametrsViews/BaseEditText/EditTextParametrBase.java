/*
 * Text field bound to two collaborators: a ParametrProvider that loads and saves a value of type
 * T, and an IEditTextBehaviorProcessor that converts between that value and the field's text.
 * Losing focus converts the trimmed text and saves it, or shows an error toast if conversion
 * throws IllegalArgumentException; in both cases the processor then redisplays the loaded value.
 * Gaining focus shows the value for editing and opens the keyboard after a short delay. The
 * provider has to be set before the processor, because setting the processor immediately loads and
 * shows the value. checkInput reports whether the field has any text.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.ICheck;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.ParametrProvider;
import com.bribenia.gnc_fitness.wizard.FragmentActivityWithKeyBoard;

public abstract class EditTextParametrBase<T> extends EditText implements ICheck
{
	protected Context context;
	private ParametrProvider<T> provider;
	protected IEditTextBehaviorProcessor<T> editTextBehaviorProcessor;

	TextView.OnEditorActionListener onEditorAction = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
		{
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				clearFocus();
				hideKeyboard();
			}

			// Returning false lets the default editor action handling run as well.
			return false;
		}
	};

	View.OnClickListener onClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			if (isBehaviourSet()) {
				// The processor gets the currently stored value; if the click did not leave the
				// field focused, the keyboard is hidden.
				editTextBehaviorProcessor.onClick(provider.load());
				if (!hasFocus()) {
					hideKeyboard();
				}
			}
		}
	};

	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(final View v, boolean hasFocus)
		{
			if (isBehaviourSet()) {
				// Saving happens only when focus leaves the field, so typing does not write each
				// keystroke.
				if (!hasFocus) {
					v.clearFocus();
					try {
						T convert = editTextBehaviorProcessor.convertFromUI(getText().toString().trim());
						provider.save(convert);
					} catch (IllegalArgumentException e) {
						// A failed conversion keeps the stored value; showOnFocus below then shows
						// that value again.
						Toast.makeText(context, R.string.err_wrong_empty, Toast.LENGTH_SHORT).show();
					}
				}

				editTextBehaviorProcessor.showOnFocus(hasFocus, getProvider().load());

				// Zero is blanked so the user can type without deleting it first; "0,0" covers
				// locales that use a comma as decimal separator.
				if (getText().toString().equalsIgnoreCase("0") || getText().toString().equalsIgnoreCase("0.0")
						|| getText()
						   .toString()
						   .equalsIgnoreCase("0,0"))
				{
					setText("");
				}

				// Places the cursor after the text.
				setSelection(getText().length());

				if(!hasFocus){
					clearFocus();
				} else {
					requestFocus();
					// The keyboard is opened 200 ms later rather than at once, after the focus
					// change has been handled.
					postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							showKeyboard();
						}
					}, 200);
				}
			}

		}
	};

	public EditTextParametrBase(Context context)
	{
		super(context);
		this.context = context;
		// Each constructor wires the same three listeners, so the field behaves the same however
		// it is inflated.
		setOnClickListener(onClickListener);
		setOnFocusChangeListener(onFocusChangeListener);
		setOnEditorActionListener(onEditorAction);
	}

	public EditTextParametrBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		setOnClickListener(onClickListener);
		setOnFocusChangeListener(onFocusChangeListener);
		setOnEditorActionListener(onEditorAction);
	}

	public EditTextParametrBase(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		setOnClickListener(onClickListener);
		setOnFocusChangeListener(onFocusChangeListener);
		setOnEditorActionListener(onEditorAction);
	}

	public void setProvider(ParametrProvider<T> provider)
	{
		this.provider = provider;
	}

	public ParametrProvider<T> getProvider()
	{
		return provider;
	}

	public IEditTextBehaviorProcessor<T> getEditTextBehaviorProcessor()
	{
		return editTextBehaviorProcessor;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	public void setEditTextBehaviorProcessor(final IEditTextBehaviorProcessor<T> editTextBehaviour)
	{
		this.editTextBehaviorProcessor = editTextBehaviour;
		if (isBehaviourSet()) {
			// Calls provider.load() right away, so setProvider must have been called first.
			editTextBehaviorProcessor.showFromLoad(provider.load());
		}
	}

	public void reload()
	{
		if (isBehaviourSet()) {
			editTextBehaviorProcessor.showFromLoad(provider.load());
		}

	}

	@Override
	public void setText(final CharSequence text, BufferType type)
	{
		// Always hands the parent a String; a null CharSequence becomes the text "null".
		super.setText(String.valueOf(text), type);
	}

	/**
	 * Same save path as losing focus, but for a supplied string, then the stored value is shown
	 * again whether or not the save succeeded.
	 */
	public void showOnInput(String input)
	{
		if (isBehaviourSet()) {
			try {
				T convert = editTextBehaviorProcessor.convertFromUI(input.trim());
				provider.save(convert);
			} catch (IllegalArgumentException e) {
				Toast.makeText(context, R.string.err_wrong_empty, Toast.LENGTH_SHORT).show();
			}
			editTextBehaviorProcessor.showFromLoad(provider.load());
		}
	}

	private boolean isBehaviourSet()
	{
		// Every listener and public method checks this first, so a field without a processor
		// ignores input and only logs.
		if (editTextBehaviorProcessor == null) {
			Log.i(getClass().getSimpleName(), "Behaviour is not set");
			return false;
		}
		return true;
	}

	private boolean isProviderSet()
	{
		if (provider == null) {
			Log.i(getClass().getSimpleName(), "Provider is not set");
			return false;
		}
		return true;
	}

	private void hideKeyboard()
	{
		// The host context has to be a FragmentActivityWithKeyBoard; the cast throws otherwise.
		// Focus is cleared across the activity's main view too.
		FragmentActivityWithKeyBoard activity = (FragmentActivityWithKeyBoard) getContext();
		FragmentActivityWithKeyBoard.hideSoftKeyboard(activity, this);
		FragmentActivityWithKeyBoard.clearFocuses(activity.findViewById(R.id.main));
	}

	private void showKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this,0);
	}

	@Override
	public boolean checkInput()
	{

			// Any text counts, including spaces, since the text is not trimmed here.
			return getText().toString().length() != 0;

	}
}
