/*
 * Request that sends a vote flag of "1" or "0" for one survey option and returns the resulting
 * vote as an Attendee shaped like those SurveyListRequest parses. getParams fills the inherited
 * params map. A status other than "Error" is success. An "Error" status gives an ApiError with the
 * code from "number", and any exception gives a RequestError.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class VoteOptionRequest extends BaseRequest<Attendee>
{
    private String optionId;
    private boolean vote;

    public VoteOptionRequest(Context context, String optionId, boolean vote, SuccessCallback success, ErrorCallback error) {
        super(context, 1, "https://api.planner.example/api/surveys/voteOption", success, error);
        this.optionId = optionId;
        this.vote = vote;
    }

    @Override
    protected final Map<String, String> getParams() {
        super.getParams();
        params.put("user", ContactsUtils.getContactsKey(context));
        String str = PreferenceStore.getToken(context);
        params.put("token", str);
        params.put("option_id", optionId);
        String value = vote ? "1" : "0";
        params.put("vote", value);
        logRequest();
        return params;
    }

    @Override
    protected final Response2<Attendee> parseNetworkResponse(ApiResponse response) {
        Response2<Attendee> success;
        try {
            String jsonString = decodeBytes(response.body);
            logResponse(jsonString);
            JSONObject json = new JSONObject(jsonString);
            status = json.getString("status");
            if (!status.equalsIgnoreCase("Error")) {
                // Only the vote id is read from the response; name is the option id this request
                // sent.
                String voteId = json.getJSONObject("response").getString("id");
                Attendee attendee = new Attendee();
                attendee.id = voteId;
                attendee.name = optionId;
                // email holds the voter's user id, as in the votes the server lists.
                attendee.email = PreferenceStore.getUserId(context);
                success = Response2.success(attendee, cacheEntry);
            } else {
                int errorNumber = Integer.parseInt(json.getString("number"));
                success = Response2.error(new ApiError(response, errorNumber));
            }
        } catch (Exception e) {
            AppLog.error("VoteOptionRequest", e.getMessage());
            success = Response2.error(new RequestError(e));
        }
        return success;
    }
}
