/*
 * Shows a registered contact's name, photo and plans, with menu actions to block or unblock the
 * contact and to mark them as a friend. onCreate looks up the contact from intent extras and
 * closes the screen if none is found. Blocking is sent as a queued request whose callbacks receive
 * this activity. Adding a friend writes straight to the local contacts table. onStop cancels any
 * queued requests under this class's tag.
 */
package com.zaldebex.activities;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;

import java.text.MessageFormat;
import java.util.LinkedHashMap;

import unnamed.AppDatabaseHelper;
import unnamed.BaseActivity;
import unnamed.BlockContactRequest;
import unnamed.BlockToggleCallback;
import unnamed.Contact;
import unnamed.ContactItemClickListener;
import unnamed.ContactsAdapter;
import unnamed.ContactsManager;
import unnamed.ContactsUtils;
import unnamed.Plan;
import unnamed.PlanListAdapter;
import unnamed.ProfileConnectionErrorCallback;
import unnamed.RequestManager;

public class ProfileRegisteredActivity extends BaseActivity {
	private TextView nameView;
	private ImageView photoView;
	private ListView plansList;
	private MeetsApplication app;
	private Contact profile;
	/**
	 * Copied from profile.blocked when the menu is built, and decides which way the next block
	 * request goes.
	 */
	private boolean blocked;
	private MenuItem blockItem, addFriendItem;
	private AppDatabaseHelper plansStore;
	private LinkedHashMap<Integer, Plan> plans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setSupportProgressBarIndeterminateVisibility(false);
		setContentView(R.layout.activity_profile_registered);
		// get application
		app = (MeetsApplication)getApplication();
		// Enable actionbar "Up" affordance
		getSupportActionBar().setTitle(R.string.profile_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		nameView = (TextView)findViewById(R.id.profile_name);
		photoView = (ImageView)findViewById(R.id.profile_photo);
		plansStore = AppDatabaseHelper.getInstance(this);
		ContactsManager contactsManager = ContactsManager.getInstance(context);
		// Missing extras fall back to empty strings, so the map lookups below always get a
		// non-null key.
		String contactId = "";
		if (getIntent().hasExtra("id")) {
			contactId = getIntent().getStringExtra("id");
		}
		String meetsId = "";
		if (getIntent().hasExtra("meets_id")) {
			meetsId = getIntent().getStringExtra("meets_id");
		}
		// Lookup order is the map keyed by contact id, then the map keyed by user id, then
		// findContactByUserId. The first non-null result wins.
		Contact profile = (Contact)contactsManager.getContactsById().get(contactId);
		if (profile == null) {
			profile = (Contact)contactsManager.getContactsByUserId().get(meetsId);
		}
		if (profile == null) {
			profile = contactsManager.findContactByUserId(meetsId);
		}
		this.profile = profile;
		// With no contact found the screen closes at once, and profile stays null, which keeps the
		// menu from being built.
		if (this.profile == null) {
			finish();
		} else {
			// Prefill the views
			String name = profile.getDisplayName();
			nameView.setText(name != null ? name : getString(R.string.plan_user_unknown));
			ContactsUtils.loadContactPhoto(profile, photoView);
			// List plans this user is in
			plans = plansStore.getGroups().getPlansByContact(profile.meetsId);
			// Plans the user is in are added first, then plans they own are merged in. A key
			// present in both keeps its first position but takes the owned map's value, as
			// LinkedHashMap.putAll does.
			plans.putAll(plansStore.getPlans().getPlansByOwner(profile.meetsId));
			plansList = (ListView)findViewById(R.id.profile_plans_list);
			plansList.setAdapter(new PlanListAdapter(this, plans));
			plansList.setOnItemClickListener(new ContactItemClickListener(this));
			if (plans != null) {
				TextView plansCounter = (TextView)findViewById(R.id.profile_plans_counter);
				// MessageFormat writes the number of plans into the counter text.
				plansCounter.setText(MessageFormat.format(getString(R.string.profile_counter_text), plans.size()));
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops block requests still queued under this class's tag.
		RequestManager.getInstance(context).cancelAll("ProfileRegisteredActivity");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Stays false when no contact was loaded, so no menu is shown.
    	boolean handled = false;
		super.onCreateOptionsMenu(menu);
		if (profile != null) {
	        MenuInflater inflater = getSupportMenuInflater();
	        inflater.inflate(R.menu.menu_profile_registered, menu);
	        // The block item and the add-friend item are taken by position, so they depend on the
	        // item order in menu_profile_registered.
	        blockItem = menu.getItem(0);
	    	blocked = profile.blocked;
	    	if (!blocked) {
	    		blockItem.setTitle(R.string.profile_button_block);
	    	} else {
	    		blockItem.setTitle(R.string.profile_button_unblock);
	    	}
	    	addFriendItem = menu.getItem(1);
	    	if (profile.selected) {
	    		// If the contact is already a favorite, don't show the menu option
	    		addFriendItem.setVisible(false);
	    	}
	    	handled = true;
		}
        return handled;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
        switch (item.getItemId()) {
	    case R.id.menu_profile_registered_block:
	    	setSupportProgressBarIndeterminateVisibility(true);
	    	// Requests the opposite of the current state, so a blocked contact gets false. The
	    	// spinner is turned on here and is not turned off in this method.
	    	BlockContactRequest request = new BlockContactRequest(context, profile, !blocked,
	    			new BlockToggleCallback(this), new ProfileConnectionErrorCallback(this));
	    	RequestManager.getInstance(context).addToRequestQueue(request, "ProfileRegisteredActivity");
	        break;
	    case R.id.menu_profile_registered_add_friend:
	    	ContactsAdapter contactsAdapter = plansStore.getContacts();
	    	String userId = profile.meetsId;
			ContentValues values = new ContentValues();
            values.put("friend", true);
			// Sets friend for the contact's row matched by meets_id. Clearing the ContactsManager
			// cache afterwards keeps later lookups from serving the old row.
			contactsAdapter.database.getWritableDatabase().update("contacts", values, "meets_id=?",
					new String[] { userId });
            ContactsManager.getInstance(context).clearCache();
	    	// Hidden right after the write, with no request sent to a server.
	    	addFriendItem.setVisible(false);
	    	Toast.makeText(context, R.string.profile_added_friend, Toast.LENGTH_SHORT).show();
	        break;
	    default:
	    	handled = super.onOptionsItemSelected(item);
	        break;
        }
        return handled;
    }

	public static MeetsApplication getApp(ProfileRegisteredActivity activity) {
		return activity.app;
	}

	/**
	 * Stores the new state and returns it.
	 */
	public static boolean setBlocked(ProfileRegisteredActivity activity, boolean b) {
		activity.blocked = b;
		return b;
	}

	public static boolean isBlocked(ProfileRegisteredActivity activity) {
		return activity.blocked;
	}

	public static Contact getProfile(ProfileRegisteredActivity activity) {
		return activity.profile;
	}

	public static AppDatabaseHelper getPlansStore(ProfileRegisteredActivity activity) {
		return activity.plansStore;
	}

	public static MenuItem getBlockItem(ProfileRegisteredActivity activity) {
		return activity.blockItem;
	}

}
