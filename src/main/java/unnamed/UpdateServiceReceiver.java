/*
 * Bound to one UpdateService. Each broadcast makes the service request plans and then schedule its
 * next alarm, through the service's static helpers.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldebex.services.UpdateService;

public final class UpdateServiceReceiver extends BroadcastReceiver
{
	final UpdateService service;





	public UpdateServiceReceiver(UpdateService service)
	{
		this.service = service;
	}





	@Override
	public final void onReceive(Context context, Intent intent)
	{
		UpdateService.requestPlans(service);
		UpdateService.scheduleNextAlarm(service);
	}
}
