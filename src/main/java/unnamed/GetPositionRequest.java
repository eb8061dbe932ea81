/*
 * Asks the server for another user's position. getParams sends user, token, version 2, the
 * encrypted user id and wid, unless wid is -1. parseNetworkResponse returns the integer under
 * response when status is OK, in any letter case. Other statuses become an ApiError built from the
 * reply's number. A failure in decoding or reading the JSON becomes a RequestError.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class GetPositionRequest extends BaseRequest<Integer> {
	private String	userId;
	private int		wid;

	public GetPositionRequest(Context context, String userId, int wid,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		super(context, Request2.Method.POST,
				"https://api.planner.example/api/location/requestPosition",
				successCallback, errorCallback);

		// The -1 here is replaced by the caller's wid. A caller passing -1 makes getParams leave
		// wid out.
		this.wid = -1;
		this.userId = userId;
		this.wid = wid;
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();
		params.put("user", ContactsUtils.getContactsKey(context));
		String token = PreferenceStore.getToken(context);
		params.put("token", token);
		params.put("version", "" + 2);

		try {
			// The user id is sent AES-encrypted with the stored key, as hex. On
			// failure uid is left out and the request is still sent.
			String uid = CryptoUtils.encrypt(
					PreferenceStore.getEncryptionKey(context), userId);
			params.put("uid", uid);
		} catch (Exception ex) {
			AppLog.error("GetPositionRequest", ex.getMessage());
		}

		if (wid != -1)
			params.put("wid", "" + wid);

		logRequest();
		return params;
	}

	@Override
	protected Response2<Integer> parseNetworkResponse(ApiResponse response) {
		Response2<Integer> result;
		try {
			String text = decodeBytes(response.body);
			logResponse(text);

			JSONObject responseObj = new JSONObject(text);
			// Stored in the inherited status field as well as being tested here.
			status = responseObj.getString("status");
			if (status.equalsIgnoreCase("OK"))
				result = Response2.success(Integer.valueOf(responseObj.getInt("response")),
						cacheEntry);
			else
				result = Response2.error(new ApiError(response, Integer
						.parseInt(responseObj.getString("number"))));
		} catch (Exception e) {
			AppLog.error("GetPositionRequest", e.getMessage());
			result = Response2.error(new RequestError(e));
		}
		return result;
	}
}
