/*
 * On any dialog button, wipes the stored session, encryption key, email and user id, resets the
 * registration step to 1, and restarts the app at WelcomeActivity.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.IntentCompat;

import com.zaldebex.activities.WelcomeActivity;

public final class LogoutClickListener implements DialogInterface.OnClickListener 
{
    final Context context;
    
    public LogoutClickListener(Context context) 
    {
	this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
	PreferenceStore.setSession(context, null);
	PreferenceStore.setEncryptionKey(context, null);
	PreferenceStore.setEmail(context, "");
	PreferenceStore.setUserId(context, null);
	PreferenceStore.setRegistrationStep(context, 1);
	
	/* Clear task stack */
	Intent intent = IntentCompat.makeMainActivity(new ComponentName(context, WelcomeActivity.class));
	// NEW_TASK together with CLEAR_TASK finishes every activity already in the task, so Back
	// cannot return to the signed-in screens.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	context.startActivity(intent);
    }
}
