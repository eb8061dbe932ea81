/*
 * Builds a POST to the plan-cancel endpoint. Its form fields are the contacts key, the stored
 * token and wid as a decimal string. Response parsing is not overridden here.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class CancelPlanRequest extends BaseRequest<Integer> {
	private int wid;

	public CancelPlanRequest(Context context, int wid,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		super(context, Request2.Method.POST,
				"https://api.planner.example/api/plans/cancel", successCallback,
				errorCallback);

		this.wid = wid;
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();

		params.put("user", ContactsUtils.getContactsKey(context));

		String token = PreferenceStore.getToken(context);
		params.put("token", token);

		params.put("wid", "" + wid);

		logRequest();
		return params;
	}
}
