/*
 * Posts the caller's position to the send-to-all location endpoint with user, token, the encrypted
 * coordinates from putPosition, rid and wid. Both constructors end in the first one, so rid is
 * always 4. The shorter constructor passes a null location, so that form sends no coordinates.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import java.util.Map;

public final class SendAllPositionRequest extends BaseRequest<Integer> {
	private int		rid;
	private int		wid;
	private Location location;

	public SendAllPositionRequest(Context context, Location location, int wid,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		super(context, Request2.Method.POST,
				"https://api.planner.example/api/location/sendPositionToAll",
				successCallback, errorCallback);

		// The -1 values are overwritten at once: rid becomes 4 and wid takes the caller's value. A
		// wid of -1 makes getParams omit the field.
		this.rid = -1;
		this.wid = -1;
		this.location = location;
		this.rid = 4;
		this.wid = wid;
	}

	public SendAllPositionRequest(Context context, int wid,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		this(context, null, wid, successCallback, errorCallback);
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();
		params.put("user", ContactsUtils.getContactsKey(context));
		String token = PreferenceStore.getToken(context);
		params.put("token", token);

		putPosition(location);

		// Always true here, since both constructors set rid to 4.
		if (rid != -1)
			params.put("rid", "" + rid);

		if (wid != -1)
			params.put("wid", "" + wid);

		logRequest();
		return params;
	}

	/**
	 * Adds latitude and then longitude, each encrypted and sent as hex. A null location adds
	 * nothing. A failure on longitude leaves latitude already in params.
	 */
	public void putPosition(Location location) {
		if (location != null)
			try {
				String latitude = CryptoUtils.encrypt(
						PreferenceStore.getEncryptionKey(context), ""
								+ location.getLatitude());
				params.put("latitude", latitude);

				String longitude = CryptoUtils.encrypt(
						PreferenceStore.getEncryptionKey(context), ""
								+ location.getLongitude());
				params.put("longitude", longitude);
			} catch (Exception ex) {
				AppLog.error("SendAllPositionRequest", ex.getMessage());
			}
	}
}
