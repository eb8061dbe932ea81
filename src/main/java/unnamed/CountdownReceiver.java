/*
 * Relays countdown broadcasts. Each intent carrying a "countdown" string is passed to every
 * WaitingTextListener currently registered in the manager's countdownListeners map. Intents
 * without that extra are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

public final class CountdownReceiver extends BroadcastReceiver
{
	final CountdownServiceManager manager;





	public CountdownReceiver(CountdownServiceManager manager)
	{
		this.manager = manager;
	}





	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.hasExtra("countdown"))
		{
			final String countdown = intent.getStringExtra("countdown");

			Iterator<WaitingTextListener> iterator = manager.countdownListeners
					.values().iterator();
			while (iterator.hasNext())
			{
				iterator.next().onCountdown(countdown);
			}
		}
	}
}
