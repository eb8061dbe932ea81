/*
 * Request that creates a survey on a plan. getParams supplies the user key, the token, the plan id
 * and the encrypted text. parseNetworkResponse turns the server's answer into a Day standing for
 * the new poll. Any status other than "Error" (compared ignoring case) counts as success. An
 * "Error" status yields an ApiError with the numeric code from "number", and any parse failure
 * yields a RequestError.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONObject;

public final class SurveyAddRequest extends BaseRequest<Day>
{
	private String planId;
	private String text;





	public SurveyAddRequest(Context context, String planId, String text, SuccessCallback success, ErrorCallback error)
	{
		super(context, 1, "https://api.planner.example/api/surveys/add", success, error);
		this.planId = planId;
		this.text = text;
	}





	@Override
	protected final Map<String, String> getParams()
	{
		// The return value is not used; the entries go into the inherited params map.
		super.getParams();
		params.put("user", ContactsUtils.getContactsKey(context));
		final String token = PreferenceStore.getToken(context);
		params.put("token", token);
		params.put("plan_id", planId);
		try
		{
			final String key = PreferenceStore.getEncryptionKey(context);
			// The text is AES-encrypted with the stored secret and sent as hex, so
			// the plain text is not sent.
			final String data = CryptoUtils.toHex(CryptoUtils.encryptAes(key, text));
			params.put("text", data);
		}
		catch (Exception e)
		{
			// If encryption fails, the text field is left out and the request is still sent.
			AppLog.error("AddPollRequest", e.getMessage());
		}
		logRequest();
		return params;
	}





	@Override
	protected final Response2<Day> parseNetworkResponse(ApiResponse response)
	{
		Response2<Day> rv = null;
		try
		{
			final String jsonString = decodeBytes(response.body);
			logResponse(jsonString);
			final JSONObject json = new JSONObject(jsonString);
			status = json.getString("status");
			if (!status.equalsIgnoreCase("Error"))
			{
				final JSONObject created = json.getJSONObject("response");
				Day poll = new Day();
				// id comes from the server, while title and notes are the values this request
				// sent; notes holds the plain text.
				poll.id = created.getString("id");
				poll.title = planId;
				poll.notes = text;
				// The answer carries the survey's author and dates, as the polls of the list do.
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				poll.color = created.getString("mobile_user_id");
				poll.start = new GregorianCalendar();
				// Both dates are parsed in the device's default time zone. A bad date or a missing
				// field falls through to the catch below.
				poll.start.setTime(dateFormat.parse(created.getString("date_start")));
				poll.end = new GregorianCalendar();
				poll.end.setTime(dateFormat.parse(created.getString("date_end")));
				rv = Response2.success(poll, cacheEntry);
			}
			else
			{
				final int errorNumber = Integer.parseInt(json.getString("number"));
				rv = Response2.error(new ApiError(response, errorNumber));
			}
		}
		catch (Exception e)
		{
			AppLog.error("AddPollRequest", e.getMessage());
			rv = Response2.error(new RequestError(e));
		}
		return rv;
	}
}
