/*
 * Fetches the surveys of one plan and maps them into model types: each poll becomes a Day, each
 * option a Slot and each vote an Attendee. parseNetworkResponse hands the "response" array to
 * parsePolls, which descends through parsePoll, parseOptions, parseOption, parseVotes and
 * parseVote. Each level catches its own exceptions, so a malformed entry is logged and skipped
 * instead of failing the whole list. All timestamps go through the shared dateFormat in the
 * default time zone.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SurveyListRequest extends BaseRequest<LinkedHashMap<String, Day>>
{
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String planId;





	public SurveyListRequest(Context context, String planId, SuccessCallback success, ErrorCallback error)
	{
		super(context, 1, "https://api.planner.example/api/surveys/get", success, error);
		this.planId = planId;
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
		logRequest();
		return params;
	}





	@Override
	protected final Response2<LinkedHashMap<String, Day>> parseNetworkResponse(ApiResponse response)
	{
		Response2<LinkedHashMap<String, Day>> rv = null;
		try
		{
			final String jsonString = decodeBytes(response.body);
			logResponse(jsonString);
			final JSONObject json = new JSONObject(jsonString);
			status = json.getString("status");
			if (!status.equalsIgnoreCase("Error"))
			{
				final LinkedHashMap<String, Day> data = parsePolls(json
						.getJSONArray("response"));
				rv = Response2.success(data, cacheEntry);
			}
			else
			{
				final int errorNumber = Integer.parseInt(json.getString("number"));
				rv = Response2.error(new ApiError(response, errorNumber));
			}
		}
		catch (Exception e)
		{
			AppLog.error("GetPollsRequest", e.getMessage());
			rv = Response2.error(new RequestError(e));
		}
		return rv;
	}





	/**
	 * Polls are keyed by id in server order. A repeated id overwrites the earlier poll but keeps
	 * its original position. A null from parsePoll makes poll.id throw; this is caught here, so
	 * that poll is dropped.
	 */
	private LinkedHashMap<String, Day> parsePolls(JSONArray pollsJson)
	{
		final LinkedHashMap<String, Day> list = new LinkedHashMap<String, Day>();
		for (int i = 0; i < pollsJson.length(); i++)
		{
			try
			{
				Day poll = parsePoll(pollsJson.getJSONObject(i));
				list.put(poll.id, poll);
			}
			catch (Exception e)
			{
				AppLog.error("GetPollsRequest", e.getMessage());
			}
		}
		return list;
	}





	/**
	 * title holds the plan id, notes the question text, color the author's user id, and position
	 * the option count. Options are read only when num_options is above zero; otherwise setSlots
	 * is not called.
	 */
	private Day parsePoll(JSONObject pollJson)
	{
		Day poll = null;
		try
		{
			poll = new Day();
			poll.id = pollJson.getString("id");
			poll.title = planId;
			poll.notes = pollJson.getString("text");
			GregorianCalendar start = new GregorianCalendar();
			start.setTime(dateFormat.parse(pollJson.getString("date_start")));
			poll.start = start;
			GregorianCalendar end = new GregorianCalendar();
			end.setTime(dateFormat.parse(pollJson.getString("date_end")));
			poll.end = end;
			poll.color = pollJson.getString("mobile_user_id");
			poll.position = pollJson.getInt("num_options");
			if (poll.position > 0)
			{
				LinkedList<Slot> slots = parseOptions(poll.id,
						pollJson.getJSONArray("options"));
				poll.setSlots(slots);
			}
		}
		catch (Exception e)
		{
			AppLog.error("GetPollsRequest", e.getMessage());
			poll = null;
		}
		return poll;
	}





	private LinkedList<Slot> parseOptions(String pollId, JSONArray optionsJson)
	{
		LinkedList<Slot> list = new LinkedList<Slot>();
		for (int i = 0; i < optionsJson.length(); i++)
		{
			try
			{
				Slot slot = parseOption(pollId, optionsJson.getJSONObject(i));
				if (slot != null)
					list.add(slot);
			}
			catch (Exception e)
			{
				AppLog.error("GetPollsRequest", e.getMessage());
			}
		}
		return list;
	}





	/**
	 * description holds the option text, location the author's user id, time the creation date,
	 * and attendeeCount the vote count. The votes array is read only when that count is positive.
	 * Any failure returns null, so parseOptions skips the option.
	 */
	private Slot parseOption(String pollId, JSONObject optionJson)
	{
		Slot slot = null;
		try
		{
			slot = new Slot();
			slot.id = optionJson.getString("id");
			slot.title = pollId;
			slot.description = optionJson.getString("text");
			slot.location = optionJson.getString("mobile_user_id");
			GregorianCalendar time = new GregorianCalendar();
			time.setTime(dateFormat.parse(optionJson.getString("date_created")));
			slot.time = time;
			slot.attendeeCount = optionJson.getInt("num_votes");
			if (slot.attendeeCount > 0)
			{
				LinkedList<Attendee> attendees = parseVotes(slot.id,
						optionJson.getJSONArray("votes"));
				slot.attendees = attendees;
			}
		}
		catch (Exception e)
		{
			AppLog.error("GetPollsRequest", e.getMessage());
			slot = null;
		}
		return slot;
	}





	private static LinkedList<Attendee> parseVotes(String optionId, JSONArray votesJson)
	{
		LinkedList<Attendee> list = new LinkedList<Attendee>();
		for (int i = 0; i < votesJson.length(); i++)
		{
			try
			{
				Attendee attendee = parseVote(optionId, votesJson.getJSONObject(i));
				if (attendee != null)
					list.add(attendee);
			}
			catch (Exception e)
			{
				AppLog.error("GetPollsRequest", e.getMessage());
			}
		}
		return list;
	}





	/**
	 * name holds the option id and email the voter's user id, the same shape VoteOptionRequest
	 * builds for a new vote.
	 */
	private static Attendee parseVote(String optionId, JSONObject voteJson)
	{
		Attendee attendee = null;
		try
		{
			attendee = new Attendee();
			attendee.id = voteJson.getString("id");
			attendee.name = optionId;
			attendee.email = voteJson.getString("mobile_user_id");
		}
		catch (Exception e)
		{
			AppLog.error("GetPollsRequest", e.getMessage());
			attendee = null;
		}
		return attendee;
	}
}
