/*
 * Passes every broadcast it receives, whatever the intent contains, to each AutoActivationListener
 * registered in the manager's updateListeners map by calling onUpdate.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

public final class UpdateReceiver extends BroadcastReceiver
{
	final CountdownServiceManager manager;





	public UpdateReceiver(CountdownServiceManager manager)
	{
		this.manager = manager;
	}





	@Override
	public final void onReceive(Context context, Intent intent)
	{
		Iterator<AutoActivationListener> iterator = manager.updateListeners
				.values().iterator();
		while (iterator.hasNext())
		{
			iterator.next().onUpdate();
		}
	}
}
