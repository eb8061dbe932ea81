/*
 * Runs the countdown of a CountdownService off the main thread. Each second it broadcasts the
 * remaining time through the service's formatter, sleeps, and subtracts 1000 ms. A finished
 * broadcast follows, including after an interruption.
 */
package unnamed;

import android.os.AsyncTask;

import com.zaldebex.services.CountdownService;

import java.util.Date;

public final class CountdownTask extends AsyncTask<Void, Void, Void>
{
	final CountdownService service;





	public CountdownTask(CountdownService service)
	{
		this.service = service;
	}





	@Override
	protected final Void doInBackground(Void... args)
	{
		try
		{
			// Stops once the remaining time drops below zero. For example, 2500 ms gives ticks at
			// 2500, 1500 and 500.
			while (CountdownService.getRemainingMillis(service) >= 0L)
			{
				CountdownService.broadcastTimeChanged(
						service,
						CountdownService.getTimeFormat(service).format(
								new Date(CountdownService.getRemainingMillis(service))));
				Thread.sleep(1000L);
				CountdownService.setRemainingMillis(service,
						CountdownService.getRemainingMillis(service) - 1000L);
			}
		}
		catch (InterruptedException e)
		{
			AppLog.error("CountdownService", e.getMessage());
		}
		CountdownService.broadcastFinished(service);
		return null;
	}
}
