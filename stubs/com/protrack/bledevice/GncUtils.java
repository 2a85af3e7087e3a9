// Stand-in for the device SDK's helpers, which no registry serves. The connected pedometer type is
// the one the app stored under "device.type" (in the package-named preferences file), and the
// device set follows it: a ProTrack 2600/5200 makes it ProTrack, anything else Gnc. initVidonn
// sends the bracelet the current date and time, as the app's own date writes do.
package com.protrack.bledevice;

import android.content.Context;

import com.vidonn.bt.Vidonn_BT_Service;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class GncUtils
{
	public enum DeviceSet
	{
		Gnc, ProTrack
	}

	public enum GncDeviceType
	{
		UNKNOWN, ZENCRO, ProTrack2600, ProTrack5200, MILLION_PEDOMETER, VICRO
	}

	public static String pedometerUUID = "";

	private static final String[] SUFFIXES = {"", "k", "M", "G"};

	/**
	 * Whole years from the birthday to today; one less while this year's birthday is still ahead.
	 */
	public static Integer getAge(Date birthday)
	{
		Calendar today = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
			age--;
		return age;
	}

	/**
	 * 850 gives "850", 10000 gives "10k", 12500 gives "12.5k", 2000000 gives "2M".
	 */
	public static String numberWithSuffix(int number)
	{
		return doubleWithSuffix(number);
	}

	/**
	 * Below 1000 up to two decimals ("2.25"); above, thousands with one decimal and a suffix.
	 */
	public static String doubleWithSuffix(double number)
	{
		int power = 0;
		while (Math.abs(number) >= 1000 && power < SUFFIXES.length - 1)
		{
			number /= 1000;
			power++;
		}
		return new DecimalFormat(power == 0 ? "#.##" : "#.#").format(number) + SUFFIXES[power];
	}

	public static GncDeviceType getConnectedPedometerType(Context context)
	{
		String type = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.getString("device.type", null);
		return type == null ? GncDeviceType.UNKNOWN : GncDeviceType.valueOf(type);
	}

	public static DeviceSet getSupportedDeviceSet(Context context)
	{
		GncDeviceType type = getConnectedPedometerType(context);
		return type == GncDeviceType.ProTrack2600 || type == GncDeviceType.ProTrack5200
				? DeviceSet.ProTrack : DeviceSet.Gnc;
	}

	public static void initVidonn(Vidonn_BT_Service service)
	{
		Calendar now = Calendar.getInstance();
		service.writeDate(String.valueOf(now.get(Calendar.YEAR)), String.valueOf(now.get(Calendar.MONTH) + 1),
				String.valueOf(now.get(Calendar.DAY_OF_MONTH)), String.valueOf(now.get(Calendar.HOUR_OF_DAY)),
				String.valueOf(now.get(Calendar.MINUTE)), String.valueOf(now.get(Calendar.SECOND)));
		GncConstants.isVidonnConnected = service.isconnectPeripheral();
	}
}
