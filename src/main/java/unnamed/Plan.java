/*
 * Event plan model with schedule, content, visibility, RSVP counts and sharing fields. copy, and
 * clone through it, duplicate the plan with cloned calendars and new strings. copyForReuse builds
 * a fresh plan for the current user, keeping dates only for public plans. formatInvitation renders
 * share text from string resources and the share code. setCategory and getCategoryColor map the
 * category through CategoryResources.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zaldebex.R;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class Plan implements Serializable, Cloneable {
	
	public Plan() {
		
	}
	
	/**
	 * -1 until a real id is assigned; copyForReuse leaves its copy at -1.
	 */
	public int id = -1;
	
	public float price;
	public String title;
	public String description;
	
	public String message;
	
	public String venue;
	public String location;
	
	public Calendar startTime;
	public Calendar endTime;
	public Calendar createdTime;
	public Calendar updatedTime;
	public boolean allDay;
	
	public String creatorId;
	public int reminderId;
	public int duration;
	public String timezone;
	
	public String templateId;
	public String link;
	
	public String extraNotes;
	
	public int priority;
	public int category;
	public int sortOrder;
	public int categoryColorIndex;
	
	public int guestLimit;
	public int capacity;
	
	public boolean published;
	public boolean hidden;
	
	/**
	 * Compared literally: isPrivate tests "private" and copyForReuse tests "public", so "open" is
	 * neither.
	 */
	public String visibility = "open";
	public boolean allowGuests;
	public boolean sendReminders;
	public int type;
	public boolean hasAuthor;
	
	public int yesCount;
	public int maybeCount;
	public int noCount;
	public int unknownCount;
	
	/**
	 * Sum of all four answer counts, e.g. 3 yes + 1 maybe + 2 no + 4 unknown = 10.
	 */
	public int getTotalCount() {
		return yesCount + maybeCount + noCount + unknownCount;
	}
	
	public boolean isPrivate() {
		return visibility.equals("private");
	}
	
	/**
	 * A plan with no creator matches no one, even when userId is null.
	 */
	public boolean isCreator(String userId) {
		return this.creatorId != null && this.creatorId.equals(userId);
	}
	
	/**
	 * Whole seconds since the epoch at construction; copy does not set it, so each copy gets its
	 * own stamp.
	 */
	public int creationStamp = (int) (System.currentTimeMillis() / 1000);
	
	public String host;
	public String shareCode;
	
	@Override
	public String toString() {
		// Both startTime and endTime must be set, or formatting throws NullPointerException.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return id + " - " + this.title + " - " + formatter.format(startTime.getTime()) + " - "
				+ formatter.format(endTime.getTime());
	}
	
	/**
	 * Holds the id of the plan that copyForReuse copied from.
	 */
	public int originalId;

	/**
	 * Null-checked fields are copied only when present, but description, title, creatorId and
	 * timezone go to new String unchecked, so they must be non-null or this throws. Calendars are
	 * cloned so edits to the copy's times leave the source intact. Fields not assigned here, such
	 * as createdTime, duration, extraNotes, hidden and categoryColorIndex, keep their Plan
	 * defaults.
	 */
	public Plan copy() {
		Plan plan = new Plan();
		plan.category = Integer.valueOf(this.category);
		if (this.host != null) {
			plan.host = new String(this.host);
		}
		if (this.updatedTime != null) {
			plan.updatedTime = (Calendar) this.updatedTime.clone();
		}
		if (this.startTime != null) {
			plan.startTime = (Calendar) this.startTime.clone();
		}
		if (this.endTime != null) {
			plan.endTime = (Calendar) this.endTime.clone();
		}
		plan.guestLimit = Integer.valueOf(this.guestLimit);
		plan.description = new String(this.description);
		plan.allDay = Boolean.valueOf(this.allDay);
		plan.id = Integer.valueOf(this.id);
		if (this.location != null) {
			plan.location = new String(this.location);
		}
		if (this.message != null) {
			plan.message = new String(this.message);
		}
		if (this.venue != null) {
			plan.venue = new String(this.venue);
		}
		plan.title = new String(this.title);
		plan.unknownCount = Integer.valueOf(this.unknownCount);
		plan.creatorId = new String(this.creatorId);
		plan.maybeCount = Integer.valueOf(this.maybeCount);
		plan.noCount = Integer.valueOf(this.noCount);
		plan.yesCount = Integer.valueOf(this.yesCount);
		if (this.link != null) {
			plan.link = new String(this.link);
		}
		plan.reminderId = Integer.valueOf(this.reminderId);
		plan.timezone = new String(this.timezone);
		plan.published = published;
		plan.capacity = Integer.valueOf(this.capacity);
		// Strings are immutable, so sharing the reference is equivalent to copying it.
		plan.visibility = visibility;
		if (this.shareCode != null) {
			plan.shareCode = new String(this.shareCode);
		}
		if (this.templateId != null) {
			plan.templateId = new String(this.templateId);
		}
		plan.originalId = Integer.valueOf(this.originalId);
		plan.type = this.type;
		plan.hasAuthor = this.hasAuthor;
		plan.allowGuests = Boolean.valueOf(allowGuests);
		plan.price = Float.valueOf(price);
		
		return plan;
	}
	
	/**
	 * Builds a new plan owned by the current user from PreferenceStore, with visibility reset to
	 * "open" and originalId pointing back to this plan. id stays -1, counts stay zero and
	 * shareCode is not carried over. description and title must be non-null, since they are copied
	 * unchecked.
	 */
	public Plan copyForReuse(Context context) {
		Plan plan = new Plan();
		plan.category = Integer.valueOf(this.category);
		if (this.host != null) {
			plan.host = new String(this.host);
		}
		// Only public plans keep their times; any other plan starts at the current moment.
		if (this.startTime != null && visibility.equals("public")) {
			plan.startTime = (Calendar) this.startTime.clone();
		}
		else {
			plan.startTime = Calendar.getInstance();
		}
		if (this.endTime != null && visibility.equals("public")) {
			plan.endTime = (Calendar) this.endTime.clone();
		}
		else {
			// The end comes from DateUtils2.endOfDay applied to the new start, which is the cloned
			// start for public plans and the current time otherwise.
			plan.endTime = DateUtils2.endOfDay(plan.startTime);
		}
		plan.guestLimit = Integer.valueOf(this.guestLimit);
		plan.description = new String(this.description);
		plan.allDay = Boolean.valueOf(this.allDay);
		if (this.location != null) {
			plan.location = new String(this.location);
		}
		if (this.message != null) {
			plan.message = new String(this.message);
		}
		if (this.venue != null) {
			plan.venue = new String(this.venue);
		}
		plan.title = new String(this.title);
		
		plan.creatorId = PreferenceStore.getUserId(context);
		if (this.link != null) {
			plan.link = new String(this.link);
		}
		plan.reminderId = Integer.valueOf(this.reminderId);
		plan.visibility = "open";
		if (this.templateId != null) {
			plan.templateId = new String(this.templateId);
		}
		plan.allowGuests = Boolean.valueOf(allowGuests);
		plan.originalId = Integer.valueOf(this.id);
		plan.price = Float.valueOf(price);
		
		return plan;
	}
	
	/**
	 * Gives null when there is no template; otherwise ImageUrlBuilder builds the text from this
	 * plan, the template and the subtitle.
	 */
	public String getTemplateText(String subtitle) {
		return !TextUtils.isEmpty(templateId) ? ImageUrlBuilder.build(this, templateId, subtitle) : null;
	}

	/**
	 * Empty input is ignored, so the message cannot be cleared through this setter.
	 */
	public void setMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			this.message = message;
		}
	}

	/**
	 * Keeps categoryColorIndex in step with the category; assigning category directly leaves the
	 * index stale.
	 */
	public void setCategory(int category) {
		this.category = category;
		this.categoryColorIndex = CategoryResources.categoryIcon(category);
	}

	@Override
	public Object clone() {
		return copy();
	}
	
	/**
	 * CategoryResources.indexOfCategory turns the stored category value into a position in
	 * R.array.categories_colors, and that position must be within the array.
	 */
	public int getCategoryColor(Context context) {
		int category = CategoryResources.indexOfCategory(context, this.category);
		return context.getResources().getIntArray(R.array.categories_colors)[category];
	}
	
	/**
	 * Non-SMS text uses link_0 when there is a message and link_1 otherwise. Both get title, day
	 * of month, month name, HH:mm time and the share link, with the message inserted before the
	 * link in link_0. For a start on the 5th at 18:30 they receive "5" and "18:30". SMS text uses
	 * only the title passed through StringUtils.toSmsText, plus the link. startTime must be set
	 * for the non-SMS forms.
	 */
	public String formatInvitation(Context context, boolean sms) {
		String invitation;
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
		SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM");
		if (!sms) {
			if (message != null) {
				invitation = MessageFormat.format(context
						.getString(R.string.plan_invitation_link_0), title,
						startTime.get(Calendar.DAY_OF_MONTH) + "",
						monthFormatter.format(startTime.getTime()),
						timeFormatter.format(startTime.getTime()),
						message,
						"http://plans.example/p/" + shareCode);
			} else {
				invitation = MessageFormat.format(context
						.getString(R.string.plan_invitation_link_1), title,
						startTime.get(Calendar.DAY_OF_MONTH) + "",
						monthFormatter.format(startTime.getTime()),
						timeFormatter.format(startTime.getTime()),
						"http://plans.example/p/" + shareCode);
			}
		} else {
			invitation = MessageFormat.format(context
					.getString(R.string.plan_invitation_link_sms),
							StringUtils.toSmsText(title),
					"http://plans.example/p/" + shareCode);
		}
		
		return invitation;
	}
	
}
