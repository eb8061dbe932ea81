/*
 * Posts the caller's position to one user. getParams sends user, token, version 2, the coordinates
 * through putPosition, the encrypted user id, and rid and wid unless either is -1. The shorter
 * constructor passes a null location, so that form sends no coordinates.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import java.util.Map;

public final class SendPositionRequest extends BaseRequest<Integer> {
	private String	userId;
	private int		rid;
	private int		wid;
	private Location location;

	public SendPositionRequest(Context context, String userId,
			Location location, int rid, int wid,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		super(context, Request2.Method.POST,
				"https://api.planner.example/api/location/sendPosition",
				successCallback, errorCallback);

		// The -1 defaults are replaced at once by the caller's rid and wid. A caller passing -1
		// makes getParams leave that field out.
		this.rid = -1;
		this.wid = -1;
		this.userId = userId;
		this.location = location;
		this.rid = rid;
		this.wid = wid;
	}

	/**
	 * Delegates with a null location, so only uid, rid and wid identify what is sent.
	 */
	public SendPositionRequest(Context context, String userId, int rid, int wid,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		this(context, userId, null, rid, wid, successCallback, errorCallback);
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();
		params.put("user", ContactsUtils.getContactsKey(context));
		String token = PreferenceStore.getToken(context);
		params.put("token", token);
		params.put("version", "" + 2);

		putPosition(location);
		// A failed uid encryption is logged as a warning, and the request still goes out without
		// uid. Any coordinates added before it stay in the params.
		try {
			String uid = CryptoUtils.encrypt(
					PreferenceStore.getEncryptionKey(context), userId);
			params.put("uid", uid);
		} catch (Exception ex) {
			AppLog.warn("SendPositionRequest", ex.getMessage());
		}

		if (rid != -1)
			params.put("rid", "" + rid);

		if (wid != -1)
			params.put("wid", "" + wid);

		logRequest();
		return params;
	}

	/**
	 * Adds latitude and then longitude, each AES-encrypted with the stored key and sent as
	 * hex. A null location adds nothing. A failure on longitude leaves latitude alone in params.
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
				AppLog.error("SendPositionRequest", ex.getMessage());
			}
	}
}
