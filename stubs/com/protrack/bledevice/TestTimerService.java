// Stand-in for the device SDK's test timer service, which the splash starts only when
// Settings.startTestService is true; it does nothing.
package com.protrack.bledevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TestTimerService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
