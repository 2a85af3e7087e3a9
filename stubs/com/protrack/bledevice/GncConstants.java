// Stand-in for the device SDK's shared connection flags, which no registry serves: the app sets
// and reads them; nothing else touches them.
package com.protrack.bledevice;

public class GncConstants
{
	public static boolean isVidonnConnected = false;
	public static boolean isVicroConnected = false;
}
