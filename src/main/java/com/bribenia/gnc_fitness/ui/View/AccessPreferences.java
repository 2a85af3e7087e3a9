/*
 * Each get and edit opens the same package-named preferences, and the runtime type of the default
 * or value picks the getter or putter. put and commit build the same edit; put applies it in the
 * background, while commit writes it before returning.
 */
package com.bribenia.gnc_fitness.ui.View;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribenia.gnc_fitness.types.TFloat;

/**
 * Typed access to the preferences file named after the package. A TFloat is stored as a float.
 */
public class AccessPreferences
{
	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Context context, String key, T defValue)
	{
		SharedPreferences preferences = preferences(context);
		// An absent key gives the default, never a typed zero.
		if (!preferences.contains(key))
			return defValue;
		// TFloat values are written as floats, so they are read back with getFloat and wrapped
		// again.
		if (defValue instanceof TFloat)
			return (T) new TFloat(preferences.getFloat(key, 0));
		return (T) preferences.getAll().get(key);
	}

	public static <T> void put(Context context, String key, T value)
	{
		edit(context, key, value).apply();
	}

	public static <T> void commit(Context context, String key, T value)
	{
		edit(context, key, value).commit();
	}

	private static SharedPreferences.Editor edit(Context context, String key, Object value)
	{
		SharedPreferences.Editor editor = preferences(context).edit();
		// Any type not matched below is cast to String, so an unlisted type throws
		// ClassCastException here.
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else if (value instanceof TFloat)
			editor.putFloat(key, (float) ((TFloat) value).getDouble());
		else
			editor.putString(key, (String) value);
		return editor;
	}
}
