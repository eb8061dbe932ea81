/*
 * Shows a read-only list of a plan's details. onCreate looks up the active plan from the "id"
 * intent extra, then appends one labelled row per field to a vertical container, with a divider
 * view before every row after the first, all tinted with the plan's category colour. If no plan is
 * found, no rows are added and the action bar keeps its default background. The options menu uses
 * the plan loaded in onCreate: only the plan's creator gets menu_info, whose edit item places a
 * copy of the plan on the application object before opening the create screen.
 */
package com.zaldebex.activities.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;

import unnamed.BaseActivity;
import unnamed.CategoryResources;
import unnamed.GuestActions;
import unnamed.ContactsManager;
import unnamed.PlanManager;
import unnamed.PlanDetailItemView;
import unnamed.PreferenceStore;
import unnamed.Contact;
import unnamed.Plan;

public class InformationActivity extends BaseActivity {

    private LinearLayout containerLayout;

    private Plan plan;
    /**
     * Category colour, read once in onCreate and passed to every row; it stays 0 when no plan was
     * found.
     */
    private int planColor;
    /**
     * Divider thickness in pixels, read by createDivider; it is set before the first divider is
     * built, so no divider gets the field's default height of 0.
     */
    private int dividerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        containerLayout = ((LinearLayout) findViewById(R.id.container));

        boolean hasExtras = getIntent() != null && getIntent().getExtras() != null;
        if (hasExtras) {
            // A missing "id" extra yields -1, which is passed to the lookup unchanged.
            int planId = getIntent().getExtras().getInt("id", -1);
            plan = PlanManager.getInstance(context).getActivePlan(planId);
        }

        actionBar.setTitle(R.string.detail_details);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (plan != null) {
            planColor = plan.getCategoryColor(context);
            actionBar.setBackgroundDrawable(new ColorDrawable(planColor));
        }

        if (plan != null) {
            // Read here, before any createDivider call, because every divider takes its height
            // from this field.
            dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);

            // title
            PlanDetailItemView title =
                    new PlanDetailItemView(context, getString(R.string.detail_title), plan.title, planColor);
            containerLayout.addView(title);

            // category
            String[] categories = getResources().getStringArray(R.array.categories);
            // The plan's category key is turned into an index into the categories array, so that
            // index must lie within the array or this line throws.
            String category = categories[CategoryResources.indexOfCategory(context, plan.category)];
            PlanDetailItemView categoryView =
                    new PlanDetailItemView(context, getString(R.string.detail_category), category, planColor);
            containerLayout.addView(createDivider());
            containerLayout.addView(categoryView);

            // start date
            String startDate;
            // A guestLimit of 0 shows the real start time with weekday, date without year, and
            // time. Any other value is used as an index into date_types, so 2 shows its third
            // entry, and the value must stay within that array.
            if (plan.guestLimit == 0) {
                startDate = DateUtils.formatDateTime(context, plan.startTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
            } else {
                startDate = getResources().getStringArray(R.array.date_types)[plan.guestLimit];
            }
            PlanDetailItemView startView =
                    new PlanDetailItemView(context, getString(R.string.detail_date_start), startDate, planColor);
            containerLayout.addView(createDivider());
            containerLayout.addView(startView);

            // end date
            if (plan.guestLimit == 0) {
                // The end row exists only in the exact-time case; with a labelled date, the rows
                // go straight from start to address.
                String endDate = DateUtils.formatDateTime(context, plan.endTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
                PlanDetailItemView endView =
                        new PlanDetailItemView(context, getString(R.string.detail_date_end), endDate, planColor);
                containerLayout.addView(createDivider());
                containerLayout.addView(endView);
            }

            // address
            String address = !TextUtils.isEmpty(plan.message) ? plan.message : getString(R.string.plan_no_location);
            // plan.message fills the address row; null or empty text falls back to the no-location
            // string.
            PlanDetailItemView addressView =
                    new PlanDetailItemView(context, getString(R.string.detail_address), address, planColor);
            containerLayout.addView(createDivider());
            containerLayout.addView(addressView);

            // type
            String type;
            // visibility must be non-null here. Any value other than "open" or "private" is shown
            // as public.
            if (plan.visibility.equals("open")) {
                type = getString(R.string.visibility_open);
            } else if (plan.visibility.equals("private")) {
                type = getString(R.string.visibility_private);
            } else {
                type = getString(R.string.visibility_public);
            }
            PlanDetailItemView typeView =
                    new PlanDetailItemView(context, getString(R.string.detail_type), type, planColor);
            containerLayout.addView(createDivider());
            containerLayout.addView(typeView);

            // host
            String hostName;
            // When the current user created the plan, the owner string is shown and no contact
            // lookup is made.
            if (plan.isCreator(PreferenceStore.getUserId(context))) {
                hostName = getString(R.string.plan_assistant_owner);
            } else {
                ContactsManager contactsManager = ContactsManager.getInstance(context);
                String creatorId = plan.creatorId;
                // A cache miss falls through to the database. A found contact is stored in both
                // lookup maps.
                Contact contact = (Contact) contactsManager.getContactsByUserId().get(creatorId);
                if (contact == null) {
                    // not cached yet, load from storage and cache it
                    contact = contactsManager.dbManager.getContacts().findByMeetsId(creatorId);
                    if (contact != null) {
                        contactsManager.cacheContact(contact);
                    }
                }
                // A contact found in neither the cache nor the database leaves hostName null, so
                // the host row below is skipped.
                hostName = contact != null ? contact.getDisplayName() : null;
            }
            // A null or empty name drops both the host row and its divider.
            if (!TextUtils.isEmpty(hostName)) {
                PlanDetailItemView hostView =
                        new PlanDetailItemView(context, getString(R.string.plan_host), hostName, planColor);
                // Only the host row overrides its content colour; every other row uses planColor.
                hostView.setContentColor(Color.BLACK);
                containerLayout.addView(createDivider());
                containerLayout.addView(hostView);
            }

            // description if host wrote one
            if (!TextUtils.isEmpty(plan.description)) {
                // The description row is added last, and only when the text is non-empty.
                PlanDetailItemView descriptionView =
                        new PlanDetailItemView(context, getString(R.string.create_description_hint), plan.description, planColor);
                containerLayout.addView(createDivider());
                containerLayout.addView(descriptionView);
            }
        }
    }

    /**
     * Returns a new full-width, sand-coloured view on each call, because one View instance can
     * only have one parent and every row needs its own divider.
     */
    private View createDivider() {
        View divider = new View(activity);
        divider.setBackgroundColor(getResources().getColor(R.color.sand));
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
        return divider;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean consumed = false;

        // Only the plan's creator gets menu_info; with no plan or another user, the base class
        // builds the menu.
        boolean consumerIsHost = plan != null && plan.isCreator(PreferenceStore.getUserId(context));
        if (consumerIsHost) {
            getSupportMenuInflater().inflate(R.menu.menu_info, menu);
            consumed = true;
        } else {
            consumed = super.onCreateOptionsMenu(menu);
        }

        return consumed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case R.id.menu_action_edit:
                Plan settings = plan.copy();
                ((MeetsApplication) getApplication()).settings = settings;
                // originalId 0 gives false, and any other value, for example 42, gives true; the
                // flag is passed straight to openCreate.
                boolean isOriginal = plan.originalId != 0;
                GuestActions.openCreate(activity, isOriginal);
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
