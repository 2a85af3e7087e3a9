package com.bribenia.gnc_fitness;

public final class Settings
{
	public static String BugSenseKey = "";

	/**
	 * When true the splash starts TestTimerService.
	 */
	public static boolean startTestService = false;
}
