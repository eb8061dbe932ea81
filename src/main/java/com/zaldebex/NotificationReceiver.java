/*
 * Turns incoming push intents into local data changes and user notifications, choosing one branch
 * by the intent's action string. Each branch reads string extras from the bundle, finds the sender
 * through ContactsManager's user-id map and the plan through PlanManager. It then stores data,
 * queues a network request, or builds an activity intent and posts it through NotificationHelper.
 * Most plan branches act only when isPlanValid accepts the plan. Notification ids are usually the
 * hash of the "collapse_key" extra, so pushes sharing a key share an id. An exception anywhere is
 * logged by the outer catch, and abortBroadcast is then skipped.
 */
package com.zaldebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.PollsActivity;
import com.zaldebex.activities.WebViewActivity;
import com.zaldebex.activities.WelcomeActivity;
import com.zaldebex.activities.detail.DetailActivity;
import com.zaldebex.activities.location.LocationActivity;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import unnamed.CommentNotifications;
import unnamed.DateUtils2;
import unnamed.DetailIntentFactory;
import unnamed.AppLog;
import unnamed.NewPlanResponseListener;
import unnamed.NewPlansRequest;
import unnamed.NotificationHelper;
import unnamed.NotificationHelper2;
import unnamed.PlanManager;
import unnamed.PlanEditionResponseListener;
import unnamed.AppDatabaseHelper;
import unnamed.PlanSummary;
import unnamed.ContactsManager;
import unnamed.RequestManager;
import unnamed.Contact;
import unnamed.Address2;
import unnamed.Plan;

/**
 * Has no fields, so each onReceive call works only from its arguments and the app-wide singletons.
 */
public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Unknown actions match no branch and go straight to abortBroadcast. For an ordered broadcast,
	 * that call keeps lower-priority receivers from getting the intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A null action or missing extras throws NullPointerException on first use, and the
			// outer catch drops the whole push.
			Bundle bundle = intent.getExtras();
			String type = intent.getAction();

			if (type.equals("com.zaldebex.NEW_COMMENT")) {
				// Integer.parseInt throws NumberFormatException when "pid" or "cid" is missing or
				// not numeric, and nothing is stored.
				int planId = Integer.parseInt(bundle.getString("pid"));
				int commentId = Integer.parseInt(bundle.getString("cid"));
				String userId = bundle.getString("uid");
				String commentText = bundle.getString("ctext");
				String contactPicId = bundle.getString("upic");
				String dateStr = bundle.getString("cdate");
				String contactName = bundle.getString("uname");

				AppDatabaseHelper database = AppDatabaseHelper.getInstance(context);
				// Looks up the sender by user id; the result is null when the sender is not yet a
				// known contact.
				Map<String, Contact> meetsContacts = ContactsManager.getInstance(context).getContactsByUserId();
				Contact contact = meetsContacts.get(userId);

				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				if (isPlanValid(plan)) {
					try {
						// Stores the comment in a PlanSummary: owner holds the sender id, visits
						// holds the plan id, title holds the text, and category 1 marks it as a
						// comment.
						PlanSummary comment = new PlanSummary();
						comment.owner = userId;
						comment.id = commentId;
						comment.visits = planId;
						comment.title = commentText;
						comment.category = 1;

						// The pushed date is converted from GMT to a local string and then parsed
						// with this pattern. A string that does not match throws ParseException
						// before the insert, so the inner catch logs it and nothing is stored or
						// shown.
						String localDate = DateUtils2.gmtToLocal(dateStr);
						SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Calendar c = Calendar.getInstance();
						c.setTime(fmt.parse(localDate));
						comment.date = c;
						database.getComments().insert(comment, false);

						// For an unknown sender, a minimal contact is built from the pushed name
						// and picture, inserted and cached. Later user-id lookups then find it,
						// and getDisplayName below always has a non-null contact.
						if (contact == null) {
							contact = new Contact();
							contact.setMeetsId(userId);
							contact.setUsername(contactName);
							contact.setPictureId(contactPicId);
							contact.selected = false;

							database.getContacts().insert(contact, false);
							ContactsManager.getInstance(context).cacheContact(contact);
						}

						// The plan is marked "commented" only after the comment row is written.
						PlanManager.getInstance(context).setPlanStatus(planId, "commented");
						CommentNotifications.showCommentNotification(context, comment);
						
						String userName = contact.getDisplayName();
						String comentario = comment.title;
						// The second notification path runs only when NotificationHelper2 reports
						// notifications enabled.
						if(NotificationHelper2.isNotificationsEnabled(context)){
							NotificationHelper2.notifyWithSender(context, userName, comentario);
						}
					} catch (ParseException pe) {
						AppLog.error("NotificationReceiver", pe.getMessage());
					}
				} else {
					// For an invalid plan the comment is dropped and only a warning is logged.
					AppLog.warn("NotificationReceiver", "Error, comments received from plan with id " + planId + ". This plan does not exist anymore os it is cancelled");
				}
			} else if (type.equals("com.zaldebex.NEW_PLAN")) {
				// Only queues a NewPlansRequest here. Any further work belongs to
				// NewPlanResponseListener, which gets this receiver, the context, the plan id and
				// the collapse key. The inner catch logs queueing failures so that abortBroadcast
				// still runs.
				try {
					int planId = Integer.parseInt(bundle.getString("pid"));
					String notificationToken = bundle.getString("collapse_key");
					NewPlansRequest request = new NewPlansRequest(context, false, new NewPlanResponseListener(this, context, planId, notificationToken), null);
					RequestManager.getInstance(context).addToRequestQueue(request, "NewPlansRequest");
				} catch (Exception e) {
					AppLog.error("NotificationReceiver", e.getMessage());
				}
			} else if (type.equals("com.zaldebex.NEW_CONTACT")) {
				String userFacebookId = bundle.getString("ufbid");
				String userPhoneNumber = bundle.getString("unum");
				String userId = bundle.getString("uid");
				String userName = bundle.getString("uname");
				String userEmail = bundle.getString("uemail");
				String userPicId = bundle.getString("upic");
				String notificationToken = bundle.getString("collapse_key");
				// "num_contacts" is required; if it is missing or not numeric, parseInt throws and
				// the contact is not updated.
				int contactCount = Integer.parseInt(bundle.getString("num_contacts"));

				AppDatabaseHelper database = AppDatabaseHelper.getInstance(context);

				// Matches against the four pushed identifiers. When nothing matches, the push is
				// ignored entirely.
				Contact contact = ContactsManager.getInstance(context).findContact(
						userId,
						userFacebookId,
						userPhoneNumber,
						userEmail);
				if (contact != null) {
					// Read before setMeetsId overwrites the id, so the check below reflects the
					// contact's state before this push.
					boolean wasMeetsUser = contact.hasMeetsId();
					contact.setFacebookId(userFacebookId);
					contact.setMeetsId(userId);
					contact.setUsername(userName);
					contact.blocked = false;
					contact.setPictureId(userPicId);
					contact.isMeetsUser = true;

					database.getContacts().insert(contact, true);

					// Notifies only when the contact becomes a user for the first time and has a
					// non-empty display name.
					if (!wasMeetsUser && !TextUtils.isEmpty(contact.getDisplayName())) {
						String text;
						// Both templates take the name as {0} and the count as {1}. A count of 2
						// picks the short text; a count of 3 or more picks the long one.
						if (contactCount < 3) {
							text = MessageFormat.format(
									context.getString(R.string.new_contact_content_text_short),
									contact.getDisplayName(),
									contactCount);
						} else {
							text = MessageFormat.format(
									context.getString(R.string.new_contact_content_text_long),
									contact.getDisplayName(),
									contactCount);
						}

						Intent openIntent = new Intent(context, HomeTabsActivity.class);
						openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

						// A missing "collapse_key" throws NullPointerException here, after the
						// contact has already been saved.
						NotificationHelper.showNotification(
								context,
								notificationToken.hashCode(),
								context.getString(R.string.new_contact_ticker),
								context.getString(R.string.new_contact_ticker),
								text,
								openIntent,
								false);
					}
				}
			} else if (type.equals("com.zaldebex.NEW_PICTURE")) {
				int planId = Integer.parseInt(bundle.getString("pid"));
				String userId = bundle.getString("uid");
				String text = bundle.getString("stext");

				Map<String, Contact> meetsContacts = ContactsManager.getInstance(context).getContactsByUserId();
				Contact contact = meetsContacts.get(userId);
				// Uses the same validity rule as comments, so published or deleted plans get no
				// picture notification.
				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				if (isPlanValid(plan)) {
					// Increments duration on the plan instance PlanManager returns for this id.
					Plan summary = PlanManager.getInstance(context).getActivePlan(planId);
					if (summary != null) {
						summary.duration++;
					}

					String message = "";
					// If "stext" is missing, length() throws. Empty text falls back to a template
					// with the sender's name, or to an empty message when the sender is unknown.
					// Non-empty text is shown as given.
					if (text.length() <= 0) {
						message = contact != null ?
								MessageFormat.format(
										context.getString(R.string.new_picture_content_text),
										contact.getDisplayName()) : "";
					} else {
						message = text;
					}

					// The id is the hash of "picture" plus the plan id, so every picture notice
					// for one plan shares an id. Plan 42, for example, uses the hash of
					// "picture42".
					NotificationHelper.showNotification(
							context,
							("picture" + plan.id).hashCode(),
							context.getString(R.string.new_picture_ticker),
							MessageFormat.format(
									context.getString(R.string.new_picture_content_title),
									plan.title),
							message,
							DetailIntentFactory.createDetailIntent(context, plan),
							plan.published); 
					if (contact != null) {
						String userName = contact.getDisplayName();
						if(NotificationHelper2.isNotificationsEnabled(context)){
							NotificationHelper2.notifyNewPicture(context, userName);
						}
					}
				} else {
					AppLog.warn("NotificationReceiver", "Error, picture received from plan with id " + planId);
				}
			} else if (type.equals("com.zaldebex.PLAN_DELETION")) {
				int planId = Integer.parseInt(bundle.getString("pid"));
				String notificationToken = bundle.getString("collapse_key");

				// The status is set to "deleted" before the plan is read. The plan is then read
				// before clearCaches and invalidateAllPlans run.
				PlanManager.getInstance(context).setPlanStatus(planId, "deleted");

				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				PlanManager manager = PlanManager.getInstance(context);
				manager.clearCaches();
				manager.invalidateAllPlans();

				if (plan != null) {
					Intent openIntent = new Intent(context, HomeTabsActivity.class);
					openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							context.getString(R.string.deleted_plan_ticker),
							context.getString(R.string.deleted_plan_ticker),
							MessageFormat.format(
									context.getString(R.string.deleted_plan_content_text),
									plan.title),
							openIntent,
							false);
					
					String planTitle = plan.title;
					if(NotificationHelper2.isNotificationsEnabled(context)){
						NotificationHelper2.notifyCanceledPlan(context, planTitle);
					}
				}
			} else if(type.equals("com.zaldebex.PLAN_EDITION")) {
				try {
					int planId = Integer.parseInt(bundle.getString("pid"));
					String notificationToken = bundle.getString("collapse_key");
					NewPlansRequest request = new NewPlansRequest(context, false, new PlanEditionResponseListener(this, context, planId, notificationToken), null);
					RequestManager.getInstance(context).addToRequestQueue(request, "NewPlansRequest");
				} catch (Exception e) {
					AppLog.error("NotificationReceiver", e.getMessage());
				}
			} else if (type.equals("com.zaldebex.APPLICATION_UPDATE")) {
				String ticket = bundle.getString("ticket");
				String title = bundle.getString("title");
				String body = bundle.getString("body");
				
				Intent openIntent = new Intent(context, WelcomeActivity.class);
				openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				// Passes the pushed "ntoken" through to WelcomeActivity unchanged.
				openIntent.putExtra("ntoken", bundle.getString("ntoken"));

				// The id is random in 0..999, so separate update pushes usually get separate
				// notifications, but two can collide.
				NotificationHelper.showNotification(
						context,
						(int) (Math.random() * 1000),
						ticket,
						title,
						body,
						openIntent,
						false);
			} else if (type.equals("com.zaldebex.WAY_SEND")) {
				// The sender's position arrives as strings. postalCode carries the latitude and
				// country carries the longitude, with the current GMT time as the timestamp.
				int planId = Integer.parseInt(bundle.getString("pid"));
				String userId = bundle.getString("uid");
				String notificationToken = bundle.getString("collapse_key");
				String lat = bundle.getString("lat");
				String lon = bundle.getString("lon");
				String rid = bundle.getString("rid");

				AppDatabaseHelper.getInstance(context);

				Address2 address = new Address2();
				address.street = userId;  // User Id cached on street field
				address.postalCode = lat;
				address.country = lon;
				address.timestamp = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

				Map<String, Contact> meetsContacts = ContactsManager.getInstance(context).getContactsByUserId();
				Contact contact = meetsContacts.get(userId);
				// The sender's pin on the plan's map moves to the position sent.
				if (contact != null) {
					contact.location = address;
				}

				Plan summary = PlanManager.getInstance(context).getActivePlan(planId);
				// The notification needs both a known sender and a valid plan. The contact's
				// location is set even when nothing is shown.
				boolean show = contact != null && isPlanValid(summary);
				if (show) {
					Intent openIntent = new Intent(context, LocationActivity.class);
					openIntent.putExtra("plan_id", planId);					
					// "rid" is optional, but when present it must parse as an int; otherwise the
					// outer catch drops the notification.
					if (rid != null) {										
						openIntent.putExtra("request_id", Integer.parseInt(rid)); 
					}
					openIntent.putExtra("way_type", "com.zaldebex.WAY_SEND"); 
					openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							context.getString(R.string.way_send_ticker),
							context.getString(R.string.way_send_ticker),
							MessageFormat.format(
									context.getString(R.string.way_send_content_title),
									contact.getDisplayName()),
							openIntent,
							false); 

				}
			} else if (type.equals("com.zaldebex.WAY_REQUEST")) {
				// A location request; LocationActivity receives the sender's user id, so it can
				// answer that user.
				int planId = Integer.parseInt(bundle.getString("pid"));
				String userId = bundle.getString("uid");
				String notificationToken = bundle.getString("collapse_key");				
				String lat = bundle.getString("lat");
				String lon = bundle.getString("lon");
				String rid = bundle.getString("rid");
				
				if (lat != null && lon != null) {
					AppDatabaseHelper.getInstance(context);
	
					Address2 address = new Address2();
					address.street = userId;  // User Id cached on street field
					address.postalCode = lat;
					address.country = lon;
					address.timestamp = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				}

				Map<String, Contact> meetsContacts = ContactsManager.getInstance(context).getContactsByUserId();
				Contact contact = meetsContacts.get(userId);

				Plan summary = PlanManager.getInstance(context).getActivePlan(planId);
				boolean show = contact != null && isPlanValid(summary);
				if (show) {
					Intent openIntent = new Intent(context, LocationActivity.class);
					// Takes the id from the stored contact rather than from the pushed "uid".
					openIntent.putExtra("user_id", contact.meetsId);					
					// Always true here, because a missing "pid" would already have thrown at the
					// parseInt above.
					if (bundle.containsKey("pid")) {						
						openIntent.putExtra("plan_id", planId);
					}
					// A present but non-numeric "rid" throws, and the outer catch suppresses the
					// notification.
					if (bundle.containsKey("rid")) {						
						openIntent.putExtra("request_id", Integer.parseInt(rid)); 

					}									
					openIntent.putExtra("way_type", "com.zaldebex.WAY_REQUEST"); 
					openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							context.getString(R.string.way_request_ticker),
							context.getString(R.string.way_request_ticker),
							MessageFormat.format(
									context.getString(R.string.way_request_content_title),
									contact.getDisplayName()),
							openIntent,
							false); 

				}
			} else if (type.equals("com.zaldebex.ASSISTANCE")) {
				int planId = Integer.parseInt(bundle.getString("pid"));
				String notificationToken = bundle.getString("collapse_key");
				String planTitle = bundle.getString("ptitle");
				String userId = bundle.getString("uid");
				String contactName = bundle.getString("uname");

				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				Contact contact = (Contact) ContactsManager.getInstance(context).getContactsByUserId().get(userId);
				// Because valid requires a known contact, the pushed "uname" is always replaced by
				// the local display name.
				boolean valid = contact != null && isPlanValid(plan);
				if (valid) {
					if (contact != null) {
						contactName = contact.getDisplayName();
					}
					String text = "";					
					// An empty display name switches to the template that takes only the plan
					// title.
					if (!TextUtils.isEmpty(contactName)) {
						text = MessageFormat.format(
								context.getString(R.string.assistance_content_text),
								contactName,
								planTitle);
					} else {
						text = MessageFormat.format(
								context.getString(R.string.assistance_unknown_content_text),
								planTitle);
					}

					Intent openIntent = new Intent(context, DetailActivity.class);
					openIntent.putExtra("id", planId);
					// "type" is "new" when the plan is among the upcoming plans and "old"
					// otherwise, the same rule createDetailIntent uses.
					openIntent.putExtra("type", PlanManager.getInstance(context).getUpcomingPlans().containsKey(planId) ? "new" : "old");

					openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							context.getString(R.string.assistance_ticker),
							context.getString(R.string.assistance_ticker),
							text,
							openIntent,
							plan != null && plan.published ? true : false);
				}
			} else if (type.equals("com.zaldebex.OTHER")) {                  
				String action = bundle.getString("action");
				// A missing "action" throws NullPointerException here. "url" is matched ignoring
				// case.
				if (action.equalsIgnoreCase("url")) {  //open webview notification
					String ticket = bundle.getString("ticket");
					String title = bundle.getString("title");
					String body = bundle.getString("body");
					String notificationToken = bundle.getString("collapse_key");				
					String url =  bundle.getString("url");
					
					Intent openIntent = new Intent(context, WebViewActivity.class);
					openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					openIntent.putExtra("title", title); 
					openIntent.putExtra("url", url);

					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							ticket,
							title,
							body,
							openIntent,
							false);								  
					
				} else { //general notification
					String ticket = bundle.getString("ticket");
					String title = bundle.getString("title");
					String body = bundle.getString("body");
					String notificationToken = bundle.getString("collapse_key");				
					String accion = bundle.getString("action");
					String ntoken = bundle.getString("ntoken");

					Intent openIntent = new Intent(context, HomeTabsActivity.class);
					openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// engagement is false only when action is exactly "other" (case-sensitive);
					// any other value gives true.
					openIntent.putExtra("engagement", accion.equals("other")?false:true); 
					openIntent.putExtra("title", title);
					openIntent.putExtra("body", body);
					openIntent.putExtra("action", accion); 
					openIntent.putExtra("ntoken", ntoken); 

					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							ticket,
							title,
							body,
							openIntent,
							false);	
				}			
			} else if (type.equals("com.zaldebex.NEW_POLL")) {
				// Announces a new poll; the plan title comes from the pushed "stext", not from the
				// stored plan.
				String notificationToken = bundle.getString("collapse_key");				
				String userId = bundle.getString("uid");
				int planId = Integer.parseInt(bundle.getString("pid"));
				String pollTitle = bundle.getString("ptitle");
				String planTitle = bundle.getString("stext");

				Contact contact = (Contact) ContactsManager.getInstance(context).getContactsByUserId().get(userId);
				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				boolean valid = contact != null && isPlanValid(plan);
				if (valid) {
					// Picks the unknown-sender template when the display name is empty. Both
					// templates receive the name, plan title and poll title as {0}..{2}.
					int contentIdx = TextUtils.isEmpty(contact.getDisplayName()) ?
							R.string.notification_new_poll_content_text_unknown :
							R.string.notification_new_poll_content_text;

					Intent openIntent = createPollsIntent(context, plan);
					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							context.getString(R.string.notification_new_poll_ticker),
							context.getString(R.string.notification_new_poll_content_title),
							MessageFormat.format(
									context.getString(contentIdx),
									contact.getDisplayName(),
									planTitle,
									pollTitle),
							openIntent,
							false);
				}
			} else if (type.equals("com.zaldebex.NEW_OPTION")) {
				// New poll option: same checks as NEW_POLL, with the option text as the second
				// template argument.
				String notificationToken = bundle.getString("collapse_key");				
				String userId = bundle.getString("uid");
				int planId = Integer.parseInt(bundle.getString("pid"));
				String optionText = bundle.getString("stext");

				Contact contact = (Contact) ContactsManager.getInstance(context).getContactsByUserId().get(userId);
				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				boolean valid = contact != null && isPlanValid(plan);
				if (valid) {
					int contentIdx = TextUtils.isEmpty(contact.getDisplayName()) ?
							R.string.notification_new_option_content_text_unknown :
							R.string.notification_new_option_content_text;

					Intent openIntent = createPollsIntent(context, plan);
					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							context.getString(R.string.notification_new_option_ticker),
							context.getString(R.string.notification_new_option_content_title),
							MessageFormat.format(
									context.getString(contentIdx),
									contact.getDisplayName(),
									optionText),
							openIntent,
							false);
				}
			}  else if (type.equals("com.zaldebex.NEW_VOTE")) {
				// New vote: same checks as NEW_OPTION, with the vote text as the second template
				// argument.
				String notificationToken = bundle.getString("collapse_key");				
				String userId = bundle.getString("uid");
				int planId = Integer.parseInt(bundle.getString("pid"));
				String voteText = bundle.getString("stext");

				Contact contact = (Contact) ContactsManager.getInstance(context).getContactsByUserId().get(userId);
				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				boolean valid = contact != null && isPlanValid(plan);
				if (valid) {
					int contentIdx = TextUtils.isEmpty(contact.getDisplayName()) ?
							R.string.notification_new_vote_content_text_unknown :
							R.string.notification_new_vote_content_text;

					Intent openIntent = createPollsIntent(context, plan);
					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							context.getString(R.string.notification_new_vote_ticker),
							context.getString(R.string.notification_new_vote_content_title),
							MessageFormat.format(
									context.getString(contentIdx),
									contact.getDisplayName(),
									voteText),
							openIntent,
							false);
				}
			} else if (type.equals("com.zaldebex.REMINDER")) {
				// A reminder from a known contact opens the plan's detail screen and names the
				// stored plan's title.
				String notificationToken = bundle.getString("collapse_key");				
				String userId = bundle.getString("uid");
				int planId = Integer.parseInt(bundle.getString("pid"));

				Contact contact = (Contact) ContactsManager.getInstance(context).getContactsByUserId().get(userId);
				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				boolean valid = contact != null && isPlanValid(plan);
				if (valid) {
					Intent openIntent = createDetailIntent(context, planId);
					String message = MessageFormat.format(
							context.getString(R.string.notification_reminder_content),
							contact.getDisplayName(),
							plan.title);

					String title = context.getString(R.string.notification_reminder_ticker);
					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							title,
							title,
							message,
							openIntent,
							false);
				}
			} else if (type.equals("com.zaldebex.POLL_CHANGES")) {
				// Needs no known sender; only the plan has to pass isPlanValid.
				String notificationToken = bundle.getString("collapse_key");	
				String planTitle = bundle.getString("stext");
				int planId = Integer.parseInt(bundle.getString("pid"));

				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				boolean valid = isPlanValid(plan);
				if (valid) {
					Intent openIntent = createPollsIntent(context, plan);
					String title = context.getString(R.string.notification_poll_changes_ticker);
					String message = MessageFormat.format(
							context.getString(R.string.notification_poll_changes_content),
							planTitle);

					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							title,
							title,
							message,
							openIntent,
							false);
				}
			} else if (type.equals("com.zaldebex.ASSISTANTS_CHANGES")) {
				// Reuses the assistance ticker string as title and ticker; the message names the
				// stored plan's title.
				String notificationToken = bundle.getString("collapse_key");
				int planId = Integer.parseInt(bundle.getString("pid"));

				Plan plan = PlanManager.getInstance(context).getActivePlan(planId);
				boolean valid = isPlanValid(plan);
				if (valid) {
					Intent openIntent = createDetailIntent(context, planId);
					String title = context.getString(R.string.assistance_ticker);
					String message = MessageFormat.format(
							context.getString(R.string.notification_assistants_changes_content),
							plan.title);

					NotificationHelper.showNotification(
							context,
							notificationToken.hashCode(),
							title,
							title,
							message,
							openIntent,
							false);
				}
			}
			
			// Reached for every action, including unrecognised ones, but only when no exception
			// escaped a branch.
			abortBroadcast();
		} catch (Exception e) {
			AppLog.error("NotificationReceiver", e.getMessage());
		}
	}

	/**
	 * Opens the plan's detail screen. "type" tells DetailActivity whether the plan is currently
	 * among the upcoming plans.
	 */
	private static Intent createDetailIntent(Context context, int planId) {
		Intent openIntent = new Intent(context, DetailActivity.class);
		openIntent.putExtra("id", planId);
		openIntent.putExtra("type", PlanManager.getInstance(context).getUpcomingPlans().containsKey(planId) ? "new" : "old");

		openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		return openIntent;
	}

	/**
	 * Carries the plan id and its category color; unlike the detail intent, it sets no activity
	 * flags.
	 */
	private static Intent createPollsIntent(Context context, Plan plan) {
		Intent intent = new Intent(context, PollsActivity.class);
		intent.putExtra("id", plan.id);
		intent.putExtra("color", plan.getCategoryColor(context));	
		return intent;
	}

	/**
	 * True only for a non-null plan whose published flag is false and whose timezone field is not
	 * the literal "deleted". A plan with published false and timezone "deleted", for example,
	 * returns false.
	 */
	private static boolean isPlanValid(final Plan plan) {
		return plan != null && plan.published != true && !"deleted".equals(plan.timezone);
	}
	
    /**
     * Public entry point other classes use to get the same detail intent as the notifications
     * here.
     */
    public static Intent getDetailIntent(Context context, int planId) {
        return createDetailIntent(context, planId);
    }
    
}
