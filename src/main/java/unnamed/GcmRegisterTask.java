/*
 * Registers the device with Google Cloud Messaging on a background thread. It then sends the
 * registration id to the server as a PushRegistrationRequest on the RequestManager queue, and
 * stores it with PreferenceStore. The task's result is a status message, and any failure becomes
 * an "Error: " message instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/** In background perform a registration of the device onto
 * Google GCM server. */
final class GcmRegisterTask extends AsyncTask<Void, String, String> {
	final Context context;
	/** Create a new instance. */
	GcmRegisterTask(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	protected String doInBackground(Void... params) {
        // Perform register task in background
        String retValue = register();
		return retValue;
	}
	
	
	/** Register on the GCM server for message delivery. */
	private String register() {
		String msg = "";
		
		// Obtain an instance of GoogleCloudMessaging
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		
        // If register throws, nothing is queued or stored, because both of those steps come after
        // it.
        try {
        	// Perform a register onto GCM server
            String regid = gcm.register("YOUR_GCM_SENDER_ID");
            
            // Response message
            msg = "Device registered, registration ID = " + regid;

            // Perform a request to server to push info
            PushRegistrationRequest pushRequest = new PushRegistrationRequest(context, regid);
            // The request is queued before the id is stored locally.
            RequestManager.getInstance(context).addToRequestQueue(pushRequest);
            
            // Store the information about gcmCode
            PreferenceStore.setGcmCode(context, regid);
            
        } catch (Exception ex) {
            msg = "Error: " + ex.getMessage();
        }
        return msg;
	}
		
}
