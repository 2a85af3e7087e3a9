// Stand-in for the Vicro pedometer SDK's callback interface, which no registry serves: the events
// Pedo reports to the app.
package com.vicro.vicropedometer;

import java.util.Date;

public interface PedoCallback
{
	void scanPedoFinished();

	void pedoServiceDiscovered();

	void pedoReceiveOfflineData(Date date, int distance, int pacecount);

	void pedoGetCurrentTime(Date date);

	void pedoDisconnected();

	void pedoCountUpdated(int count);

	void pedoConnected();

	void pedoBatteryLevel(int percentLevel);
}
