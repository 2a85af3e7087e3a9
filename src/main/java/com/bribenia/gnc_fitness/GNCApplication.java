package com.bribenia.gnc_fitness;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bribenia.gnc_fitness.database.DatabaseSingleton;

import java.util.Locale;

/**
 * Keeps the application context for code that has none of its own and opens the database at start.
 */
public class GNCApplication extends Application
{
	private static GNCApplication instance;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		DatabaseSingleton.init(this);
	}

	public static Context getContext()
	{
		return instance;
	}

	/**
	 * The file named after the package, shared with AccessPreferences and the providers.
	 */
	public static SharedPreferences getSharedPreferences()
	{
		return instance.getSharedPreferences(instance.getPackageName(), Context.MODE_PRIVATE);
	}

	public static Locale getCurrentLocale()
	{
		return instance.getResources().getConfiguration().getLocales().get(0);
	}

	public static String getStringRes(int resId)
	{
		return instance.getString(resId);
	}
}
