/*
 * Process-wide holder for one Context: the first getInstance call creates it, and later calls
 * return it and ignore their argument.
 */
package unnamed;

import android.content.Context;

public final class AppContextHolder
{
	private static AppContextHolder instance;

	public Context context;





	private AppContextHolder(Context context)
	{
		this.context = context;
	}





	public static AppContextHolder getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AppContextHolder(context);
		}
		return instance;
	}
}
