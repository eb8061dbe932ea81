/*
 * Requests one plan by its share hash, optionally with an invitation value, and returns it parsed
 * by PlansParser.parsePlan. A status of Error, in any letter case, becomes an ApiError with the
 * reply's number. Every other status is treated as success.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class DownloadPlanRequest extends BaseRequest<Plan> {
	/**
	 * Index 0 holds the hash and index 1 an optional invitation. The array needs at least two
	 * slots, or getParams throws.
	 */
	private String[] hashInvitation;

	public DownloadPlanRequest(Context context, String[] hashInvitation,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		super(context, Request2.Method.POST,
				"https://api.planner.example/api/plans/requestInvitation",
				successCallback, errorCallback);

		this.hashInvitation = hashInvitation;
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();

		params.put("user", ContactsUtils.getContactsKey(context));

		String token = PreferenceStore.getToken(context);
		params.put("token", token);

		params.put("hash", hashInvitation[0]);
		if (hashInvitation[1] != null)
			params.put("invitation", hashInvitation[1]);

		logRequest();
		return params;
	}

	@Override
	protected Response2<Plan> parseNetworkResponse(ApiResponse response) {
		Response2<Plan> result;
		try {
			String text = decodeBytes(response.body);
			logResponse(text);

			JSONObject responseObj = new JSONObject(text);
			status = responseObj.getString("status");

			if (status.equalsIgnoreCase("Error"))
				result = Response2.error(new ApiError(response, Integer
						.parseInt(responseObj.getString("number"))));
			else {
				// parsePlan catches its own errors and returns a partly filled plan, so a
				// malformed plan body still yields a success here.
				Plan plan = PlansParser.parsePlan(context,
						responseObj.getJSONObject("response"));
				result = Response2.success(plan, cacheEntry);
			}
		} catch (Exception e) {
			AppLog.error("DownloadPlanRequest", e.getMessage());
			result = Response2.error(new RequestError(e));
		}
		return result;
	}
}
