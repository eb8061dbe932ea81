/*
 * Posts an answer for one wid. getParams sends the contacts key, the stored token, wid and the
 * response code as resp, both numbers as decimal strings. The reply is not parsed here.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class SetAnswerRequest extends BaseRequest<Integer> {
	private int	wid;
	private int	response;

	public SetAnswerRequest(Context context, int wid, int response,
			SuccessCallback successCallback, ErrorCallback errorCallback) {
		super(context, Request2.Method.POST,
				"https://api.planner.example/api/plans/setAnswer", successCallback,
				errorCallback);

		this.wid = wid;
		this.response = response;
	}

	@Override
	protected Map<String, String> getParams() {
		super.getParams();

		params.put("user", ContactsUtils.getContactsKey(context));

		String token = PreferenceStore.getToken(context);
		params.put("token", token);

		params.put("wid", "" + wid);
		params.put("resp", "" + response);

		logRequest();
		return params;
	}
}
