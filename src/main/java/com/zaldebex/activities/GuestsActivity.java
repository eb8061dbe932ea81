/*
 * Shows the guest list of one plan, styled after the plan's category. onCreate reads the plan id,
 * owner flag and "new" flag from the launching intent. onStart looks the plan up in PlanManager,
 * applies a category theme and action-bar color, then loads guests: through a network
 * GuestsRequest, or through a GuestsLoadTask when the intent already carries a guests string.
 * onStop cancels both the task and requests tagged "GuestsActivity", and the static accessors
 * expose the private fields to other classes, each setter returning the value it stored.
 */
package com.zaldebex.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Window;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;
import com.zaldebex.activities.selection.NewSelectContactsActivity;
import com.zaldebex.application.MeetsApplication;

import unnamed.BaseActivity;
import unnamed.CategoryResources;
import unnamed.GuestsErrorListener;
import unnamed.GuestsLoadTask;
import unnamed.GuestsParser;
import unnamed.GuestsRequest;
import unnamed.GuestsResponseListener;
import unnamed.ContactsManager;
import unnamed.PlanManager;
import unnamed.PlanUtils;
import unnamed.Plan;
import unnamed.RequestManager;
import unnamed.AppUtils;

public class GuestsActivity extends BaseActivity implements OnPageChangeListener {
	private int planId;
	private Plan plan;
	private boolean isNew;
	private boolean isOwner;
	private String guests;
	private GuestsLoadTask guestsLoadTask;
	private GuestsParser pagerAdapter;
	private MeetsApplication app;
	

	private ViewPager viewPager;
	private int currentPage = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guests);
		setSupportProgressBarIndeterminateVisibility(false);
		app = (MeetsApplication) getApplication();
		planId = getIntent().getIntExtra("plan_id", -1);
		isOwner = getIntent().getBooleanExtra("owner", false);
		// An explicit "new" extra wins; otherwise the flag comes from whether the stored plan is
		// upcoming. It later decides whether the add-people menu can appear.
		if (getIntent().hasExtra("new")) {
			isNew = getIntent().getBooleanExtra("new", false);
		} else {
			isNew = PlanUtils.isUpcoming(context, findPlan());
		}

		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter is built from the plan id alone and is reached from outside through
		// getPagerAdapter.
		pagerAdapter = new GuestsParser(context, planId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start, so edits made to the stored plan while stopped are picked up. It
		// may be null, which skips both the theme and the color steps.
		plan = findPlan();
		
        if (plan != null) {
        	// Choose theme.
        	int theme = -1;
        	// Categories 0 to 11 each map to one theme; any other value leaves theme at -1.
        	switch (plan.category) {
        	case 1:
        	    theme = R.style.Theme_Meets_Cinema;
        	    break;
        	case 10:
        	    theme = R.style.Theme_Meets_Restaurant;
        	    break;
        	case 5:
        	    theme = R.style.Theme_Meets_Birthday;
        	    break;
        	case 6:
        	    theme = R.style.Theme_Meets_Sport;
        	    break;
        	case 11:
        	    theme = R.style.Theme_Meets_Dating;
        	    break;
        	case 7:
        	    theme = R.style.Theme_Meets_Party;
        	    break;
        	case 9:
        	    theme = R.style.Theme_Meets_Trip;
        	    break;
        	case 2:
        	    theme = R.style.Theme_Meets_Concert;
        	    break;
        	case 3:
        	    theme = R.style.Theme_Meets_Meeting;
        	    break;
        	case 4:
        	    theme = R.style.Theme_Meets_Cultural;
        	    break;
        	case 8:
        	    theme = R.style.Theme_Meets_Other;
        	    break;
        	case 0:
        	    theme = R.style.Theme_Meets_Bar;
        	    break;
        	}
            // Apply it to our activity.
            this.setTheme(theme);
        }
        
		actionBar.setTitle(R.string.guests_title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		if (plan != null) {
			// The category is turned into a position in the categories_colors array, and that
			// position must lie inside the array or the lookup throws.
			int index = CategoryResources.indexOfCategory(context, plan.category);
			int color = context.getResources().getIntArray(R.array.categories_colors)[index];
			actionBar.setBackgroundDrawable(new ColorDrawable(color));
		}

		// When the launcher passed the guests string, it is parsed locally instead of fetched;
		// null means a network round trip.
		guests = getIntent().getStringExtra("guests");

		// The spinner is switched on before either load path starts.
		setSupportProgressBarIndeterminateVisibility(true);
		if (guests == null) {
			GuestsRequest request = new GuestsRequest(context, planId,
			        new GuestsResponseListener(this), new GuestsErrorListener(this));
			// This tag must match the one given to cancelAll in onStop for the request to be
			// dropped there.
			RequestManager.getInstance(context).addToRequestQueue(request,
					"GuestsActivity");
		} else {
			guestsLoadTask = new GuestsLoadTask(this, guests);
			guestsLoadTask.execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The add-people action needs isNew and either ownership or a plan that is not private.
		// Example: not owner, visibility "public", isNew true shows it; not owner with a null plan
		// hides it.
		boolean show = (isOwner
				|| (plan != null && !plan.visibility
						.equals("private")))
				&& isNew;
		if (show) {
			getSupportMenuInflater().inflate(R.menu.menu_guests, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_action_add_people:
			trackEvent(R.string.ga_event_guests_add);
			
			// Prefers the freshest stored plan and falls back to the one cached in onStart; with
			// neither, the item is consumed and nothing is opened.
			Plan source = findPlan() != null ? findPlan() : plan;
			if (source == null) {
				break;
			}
			// The contact picker gets the plan as a copy() placed in app.settings, and
			// "from_guests" marks where it was opened from.
			app.settings = source.copy();
			intent = new Intent(this, NewSelectContactsActivity.class);
			intent.putExtra("from_guests", true);
			startActivity(intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both loaders are cancelled so no result arrives while stopped; onStart starts loading
		// again.
		AppUtils.cancelTask(guestsLoadTask);
		RequestManager.getInstance(context).cancelAll(
				"GuestsActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactsManager cm = ContactsManager.getInstance(context);
		// Empties the contact list shared through ContactsManager; an already-empty list is left
		// in place rather than set to null.
		if (cm.contactList != null && !cm.contactList.isEmpty()) {
			cm.contactList.clear();
			cm.contactList = null;
		}
	}

	private Plan findPlan() {
		return PlanManager.getInstance(this).getActivePlan(planId);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	/**
	 * Only the index is recorded; the scroll callbacks above are ignored.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

	public static String getGuests(GuestsActivity instance) {
		return instance.guests;
	}

	public static String setGuests(GuestsActivity instance, String guests) {
		instance.guests = guests;
		return instance.guests;
	}

	public static GuestsLoadTask setGuestsLoadTask(GuestsActivity instance,
			GuestsLoadTask task) {
		instance.guestsLoadTask = task;
		return instance.guestsLoadTask;
	}

	public static Plan setPlan(GuestsActivity instance, Plan plan) {
		instance.plan = plan;
		return instance.plan;
	}
	
	public static GuestsLoadTask getGuestsLoadTask(GuestsActivity instance) {
	    return instance.guestsLoadTask;
	}
	
	public static GuestsParser getPagerAdapter(GuestsActivity instance) {
	    return instance.pagerAdapter;
	}

	public static Plan getPlan(GuestsActivity activity) {
		return activity.plan;
	}

	public static Plan findPlanOf(GuestsActivity activity) {
		return activity.findPlan();
	}
	
	public static ViewPager getViewPager(GuestsActivity activity) {
	    return activity.viewPager;
	}
	
    public static int getCurrentPage(GuestsActivity instance) {
    	return instance.currentPage;
	}
}
