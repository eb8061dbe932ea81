/*
 * Posts the caller's own position to the endpoint that requests positions from all. getParams
 * sends user and token, the encrypted coordinates when a location is given, and wid when it is not
 * -1. Nothing is parsed from the reply here.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import java.util.Map;

public final class GetAllPositionRequest extends BaseRequest<Integer> {
	private int	wid;
	private		Location location;

	public GetAllPositionRequest(Context context, Location location, int wid,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		super(context, Request2.Method.POST,
				"https://api.planner.example/api/location/requestPositionToAll",
				successCallback, errorCallback);

		// -1 marks the wid field to be left out, and it is overwritten at once. A caller passing
		// -1 therefore sends no wid.
		this.wid = -1;
		this.location = location;
		this.wid = wid;
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();
		params.put("user", ContactsUtils.getContactsKey(context));
		String token = PreferenceStore.getToken(context);
		params.put("token", token);
		try {
			// Each coordinate is AES-encrypted with the stored key and sent as hex. A
			// failure is logged, and the request goes out without the coordinates.
			if (location != null) {
				String latitude = CryptoUtils.encrypt(
						PreferenceStore.getEncryptionKey(context), ""
								+ location.getLatitude());
				params.put("latitude", latitude);

				String longitude = CryptoUtils.encrypt(
						PreferenceStore.getEncryptionKey(context), ""
								+ location.getLongitude());
				params.put("longitude", longitude);
			}
		} catch (Exception ex) {
			AppLog.error("GetAllPositionRequest", ex.getMessage());
		}

		if (wid != -1)
			params.put("wid", "" + wid);

		logRequest();
		return params;
	}
}
