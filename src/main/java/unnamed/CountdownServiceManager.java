/*
 * Process-wide registry for the countdown service. It holds two broadcast receivers, the listeners
 * they notify (keyed by string) and a running flag, all as public fields that this class only
 * reads or resets. stopCountdown unregisters both receivers and stops the service only while
 * running is true, then clears both listener maps.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldebex.services.CountdownService;

import java.util.HashMap;

public final class CountdownServiceManager
{
	private static CountdownServiceManager instance;
	public BroadcastReceiver countdownReceiver;
	public BroadcastReceiver updateReceiver;
	public HashMap<String, WaitingTextListener> countdownListeners;
	public HashMap<String, AutoActivationListener> updateListeners;
	public Context context;

	public boolean running;





	private CountdownServiceManager(Context context)
	{
		countdownListeners = new HashMap<String, WaitingTextListener>();
		updateListeners = new HashMap<String, AutoActivationListener>();
		this.context = context;
	}





	public static CountdownServiceManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new CountdownServiceManager(context);
		}
		return instance;
	}





	/**
	 * If unregistering throws, the error is logged, running stays true, and the listeners are
	 * kept.
	 */
	public final void stopCountdown()
	{
		try
		{
			if (running)
			{
				context.unregisterReceiver(countdownReceiver);
				context.unregisterReceiver(updateReceiver);
				context.stopService(new Intent(context, CountdownService.class));
				running = false;
			}
			countdownListeners.clear();
			updateListeners.clear();
		}
		catch (Exception e)
		{
			AppLog.error("CountdownServiceManager", e.getMessage());
		}
	}
}
