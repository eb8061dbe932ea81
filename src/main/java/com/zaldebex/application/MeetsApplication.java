/*
 * Holds fields that one screen fills and another reads, since all screens share this single
 * application object. onCreate derives the login flag from the stored token and sets up the image
 * loader before any screen loads images.
 */
package com.zaldebex.application;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.AppDatabaseHelper;
import unnamed.Contact;
import unnamed.Group;
import unnamed.Plan;
import unnamed.PlanSummary;
import unnamed.PreferenceStore;
import unnamed.Reminder;

/** The process-wide state that the screens hand to each other. */
public class MeetsApplication extends Application {

	/** The plan handed to the editor and the guest picker. */
	public Plan settings;
	/** The groups, loaded on first use; null forces a reload. */
	public ArrayList<Group> items;
	/** The gallery's pictures, for the slideshow. */
	public ArrayList<Reminder> places;
	public Object pendingPhoto;
	public Contact selectedContact;
	/** The comments of the plan on screen. */
	public List<PlanSummary> intent;
	/** Follows the stored token. */
	public boolean loggedIn;
	public boolean networkAvailable;
	/** An invitation from the install referrer. */
	public String planHash;
	/**
	 * Sent together with planHash to activate the invitation.
	 */
	public String invitationHash;

	@Override
	public void onCreate() {
		super.onCreate();
		loggedIn = PreferenceStore.getToken(this) != null;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public ArrayList<Group> getLoadedItems() {
		// Loads the groups from the database only while items is null, then fills each group's
		// contacts from the invitation table. Later calls return the same list until items is
		// reset.
		if (items == null) {
			AppDatabaseHelper database = AppDatabaseHelper.getInstance(this);
			items = database.getPolls().loadGroups();
			for (Group group : items) {
				group.contacts = database.getInvitations().getContactIdsInGroup(group.groupId);
			}
		}
		return items;
	}
}
