/*
 * Shows one plan's detail screen. onCreate looks the plan up from the intent's "id" extra, works
 * out whether it is new and whether the current user created it, then fills the header scroll view
 * with the header buttons, a row of action tiles, an optional description and the comment list,
 * and ties the comment field fragment to a CommentsManager. Tile taps go through onClick; the
 * header overflow button leads to showPlanMenu and then onMenuItemClick. An RSVP answer is sent by
 * sendRsvpRequest, and changeRsvp moves the per-answer counts and saves the plan. The comment
 * receivers are registered in onStart and unregistered in onStop, and onDestroy clears the
 * manager's lists and cancels its tasks and tagged requests.
 */
package com.zaldebex.activities.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.PopupMenu;
import com.google.android.gms.maps.model.LatLng;
import com.zaldebex.R;
import com.zaldebex.activities.GuestsActivity;
import com.zaldebex.activities.PollsActivity;
import com.zaldebex.activities.WebViewActivity;
import com.zaldebex.activities.detail.views.HeaderScrollView;
import com.zaldebex.activities.location.LocationActivity;
import com.zaldebex.activities.selection.NewSelectContactsActivity;
import com.zaldebex.application.MeetsApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.Calendar;

import org.json.JSONObject;

import unnamed.SetAnswerRequest;
import unnamed.CategoryResources;
import unnamed.ColorStateFactory;
import unnamed.MapMarkers;
import unnamed.AppLog;
import unnamed.PreferenceStore;
import unnamed.GuestActions;
import unnamed.ShareUtils;
import unnamed.AppUtils;
import unnamed.PlanManager;
import unnamed.PlanUtils;
import unnamed.MixpanelManager;
import unnamed.PriceFormat;
import unnamed.BaseActivity2;
import unnamed.CommentsListener;
import unnamed.CommentsManager;
import unnamed.GuestLoadTask;
import unnamed.CloseClickListener;
import unnamed.RefreshClickListener;
import unnamed.LoadMoreCallback;
import unnamed.OptionSelectListener;
import unnamed.RowUpdateCallback;
import unnamed.IgnoreResultListener;
import unnamed.DismissDialogListener4;
import unnamed.DeletePlanConfirmListener;
import unnamed.CancelDialogListener;
import unnamed.DeletePlanDialogListener;
import unnamed.SharePlanClickListener;
import unnamed.CloseDialogClickListener;
import unnamed.DetailActionsScrollView;
import unnamed.PlanDescriptionView;
import unnamed.DescriptionListener;
import unnamed.PlanActionBar;
import unnamed.PlanHeaderView;
import unnamed.AppDatabaseHelper;
import unnamed.PlansAdapter;
import unnamed.Plan;
import unnamed.UserEventCounter;
import unnamed.RequestManager;

/**
 * Implements four listener interfaces so the activity itself handles tile clicks, popup menu
 * items, comment callbacks and description taps, and can be passed directly as the listener in
 * onCreate and showPlanMenu.
 */
public class DetailActivity extends BaseActivity2 implements
        View.OnClickListener, PopupMenu.OnMenuItemClickListener, CommentsListener, DescriptionListener {

    /**
     * Holds the application object, whose settings field carries a plan copy to the create, edit
     * and contact-selection screens opened from onClick and onMenuItemClick.
     */
    private MeetsApplication meetsApplication;
    /**
     * Set only when a plan was found; onCreate passes it to plan.isCreator to compute isOwner.
     */
    private String currentUserId;

    private HeaderScrollView headerScrollView;
    private CommentFieldFragment commentFieldFragment;

    /**
     * True when the intent's "type" extra equals "new"; without that extra, true when the plan is
     * upcoming or ends after the current time. It picks the popup menu layout, hides the invite
     * button when false, and is forwarded to the guests screen.
     */
    private boolean isNewPlan;
    private boolean isOwner;
    /**
     * Stays null when the intent has no extras or the lookup finds nothing; onCreate then skips
     * all view setup, and the lifecycle methods check commentsRenderer rather than this field.
     */
    private Plan plan;
    /**
     * Created in onCreate only when a plan exists, so onStart, onStop and onDestroy test it for
     * null before touching receivers or tasks.
     */
    private CommentsManager commentsRenderer;

    /**
     * These static accessors and helpers take the activity as an argument, which lets separate
     * listener and callback classes read and change its private fields.
     */
    public static HeaderScrollView getHeaderScrollView(DetailActivity mDetailActivity) {
        return mDetailActivity.headerScrollView;
    }

    public static boolean isNewPlan(DetailActivity mDetailActivity) {
        return mDetailActivity.isNewPlan;
    }

    public static Plan getPlan(DetailActivity mDetailActivity) {
        return mDetailActivity.plan;
    }

    /**
     * Sends a "Set RSVP" event with the plan id and the new answer, then increments the
     * "change_rsvp" counter. Any Exception thrown on the way, including a JSON error, is caught
     * and discarded, so tracking cannot stop the RSVP flow.
     */
    public static void trackRsvp(DetailActivity mDetailActivity, int rsvp) {
        try {
            JSONObject json = new JSONObject();
            json.put("idPlan", mDetailActivity.plan.id);
            json.put("Answer", rsvp);
            MixpanelManager.getInstance(mDetailActivity.activity.getApplicationContext()).trackEvent("Set RSVP", json);

            UserEventCounter.getInstance(mDetailActivity.activity)
                    .increment("change_rsvp");

        } catch (final Exception ex) {}
    }

    public static CommentsManager getCommentsRenderer(DetailActivity mDetailActivity) {
        return mDetailActivity.commentsRenderer;
    }

    /**
     * Moves one count from the old answer's bucket to the new one: 1 is yesCount, 2 maybeCount, 3
     * noCount, and an old value of 0 only decrements unknownCount. Example: old 0, new 2 gives
     * unknownCount -1 and maybeCount +1. An unchanged value does nothing at all, with no database
     * write and no dialog.
     */
    public static void changeRsvp(DetailActivity mDetailActivity, int oldValue, int value) {
        if (value != oldValue) {
            switch (value) {
                case 1:
                    mDetailActivity.plan.yesCount++;
                    break;
                case 2:
                    mDetailActivity.plan.maybeCount++;
                    break;
                case 3:
                    mDetailActivity.plan.noCount++;
                    break;
                // A new value outside 1 to 3 adds to no bucket.
                default:
                    break;
            }
            switch (oldValue) {
                case 0:
                    mDetailActivity.plan.unknownCount--;
                    break;
                case 1:
                    mDetailActivity.plan.yesCount--;
                    break;
                case 2:
                    mDetailActivity.plan.maybeCount--;
                    break;
                case 3:
                    mDetailActivity.plan.noCount--;
                    break;
                // An old value outside 0 to 3 takes from no bucket, so the totals can drift only
                // if such a value was stored.
                default:
                    break;
            }

            // The capacity field holds the current user's answer; sendRsvpRequest reads it back as
            // the old answer for the next change.
            mDetailActivity.plan.capacity = value;

            // The new counts and answer are written to the plans table first, and only then are
            // the PlanManager caches cleared.
            AppDatabaseHelper.getInstance(mDetailActivity.context).getPlans().updatePlan(mDetailActivity.plan);
            PlanManager.getInstance(mDetailActivity.activity).clearCaches();

            // A declined plan may be removed from the list
            if (value == 3) {
                // The dialog appears only when the new answer is 3, the decline code; OK hands the
                // plan and activity to DeletePlanDialogListener.
                Activity dialogActivity = mDetailActivity.activity;
                Plan declinedPlan = mDetailActivity.plan;
                if (declinedPlan != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                    builder.setMessage(R.string.delete_plan_from_list);
                    builder.setPositiveButton(android.R.string.ok, new DeletePlanDialogListener(dialogActivity, declinedPlan))
                            .setNegativeButton(android.R.string.cancel, new CancelDialogListener());
                    builder.create().show();
                }
            }
        }
    }

    /**
     * Reads the stored answer before sending, so the RowUpdateCallback is built with both the old
     * and new values. Example: stored 0, tapped 1 gives a callback with old 0 and new 1. The
     * request is queued under the "DetailActivity" tag, which differs from the "CommentsRenderer"
     * tag that onDestroy cancels.
     */
    public static void sendRsvpRequest(DetailActivity mDetailActivity, int value) {
        int oldRsvp = mDetailActivity.plan.capacity;
        SetAnswerRequest req = new SetAnswerRequest(mDetailActivity.activity,
                mDetailActivity.plan.id, value,
                new RowUpdateCallback(mDetailActivity, oldRsvp, value),
                new IgnoreResultListener(mDetailActivity));
        RequestManager.getInstance(mDetailActivity.activity).addToRequestQueue(req,
                "DetailActivity");
    }

    /**
     * Picks one of three menus: a new plan the user created uses the owner menu, any other new
     * plan uses the guest menu, and a plan that is not new uses the old menu. Example: isOwner
     * true and isNewPlan false still gives menu_plan_old.
     */
    public static void showPlanMenu(DetailActivity mDetailActivity) {
        int menuLayout = R.menu.menu_plan_old;

        if (mDetailActivity.isOwner && mDetailActivity.isNewPlan) {
            menuLayout = R.menu.menu_plan_owner;
        } else if (mDetailActivity.isNewPlan) {
            menuLayout = R.menu.menu_plan_guest;
        }
        // The popup is anchored to the header_right_btn view that onCreate creates, so that id
        // must stay on the overflow button.
        final PopupMenu planMenu = new PopupMenu(mDetailActivity.context,
                mDetailActivity.findViewById(R.id.header_right_btn));
        planMenu.getMenuInflater().inflate(menuLayout, planMenu.getMenu());

        MenuItem muteItem = planMenu.getMenu().findItem(R.id.menu_action_mute);
        // plan.published acts as the muted flag here: when true the item reads "unmute", matching
        // the toggle in onMenuItemClick.
        int title = mDetailActivity.plan.published
                ? R.string.plan_action_unmute : R.string.plan_action_mute;
        muteItem.setTitle(title);

        // Share is shown only when the plan has a share code and the user is the creator or the
        // plan is not private. Example: a guest on a private plan with a code does not see it.
        boolean showShare = !TextUtils.isEmpty(mDetailActivity.plan.shareCode);
        showShare = showShare && (mDetailActivity.isOwner ||
                    !mDetailActivity.plan.isPrivate());
        planMenu.getMenu().findItem(R.id.menu_action_share).setVisible(showShare);

        // A nonzero guestLimit hides the calendar item; the null check covers menu layouts that
        // lack that item.
        if (mDetailActivity.plan.guestLimit != 0) {
            MenuItem calendarItem = planMenu.getMenu().findItem(R.id.menu_action_calendar);
            if (calendarItem != null) {
                calendarItem.setVisible(false);
            }
        }

        planMenu.setOnMenuItemClickListener(mDetailActivity);
        planMenu.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_detail);

        meetsApplication = (MeetsApplication) getApplication();
        headerScrollView = (HeaderScrollView) findViewById(R.id.header_scroll);
        commentFieldFragment = (CommentFieldFragment) getSupportFragmentManager()
                .findFragmentById(R.id.comment_field);

        // Without extras nothing below runs and plan stays null, so the screen keeps only its
        // inflated layout.
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            if (plan == null) {
                // A missing "id" extra becomes -1. The "public_plan" key only has to be present,
                // whatever its value, to switch the lookup from getActivePlan to getPlanById.
                int id = intentBundle.getInt("id", -1);
                if (intentBundle.containsKey("public_plan")) {
                    plan = PlanManager.getInstance(context).getPlanById(id);
                } else {
                    plan = PlanManager.getInstance(context).getActivePlan(id);
                }
            }

            String detailType = intentBundle.getString("type");
            if (detailType != null) {
                isNewPlan = detailType.equals("new");
            } else {
                isNewPlan = PlanUtils.isUpcoming(activity, plan) || plan.endTime.after(Calendar.getInstance());
            }

            // The share dialog is shown only when the "show_share_dialog" key is present, a plan
            // was found, and at least one other person is counted.
            if (intentBundle.containsKey("show_share_dialog")) {
                if (plan != null) {
                    View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.dialog_share, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.create();
                    // Only offered when someone besides the current user is invited
                    int otherGuests = plan.getTotalCount() - 1;
                    if (otherGuests > 0) {
                        ((TextView) dialogView.findViewById(R.id.dialog_share_number))
                                .setText(MessageFormat.format(activity.getString(R.string.plan_share_dialog_number),
                                        Integer.valueOf(otherGuests)));
                        dialogView.findViewById(R.id.dialog_share_share_button)
                                .setOnClickListener(new SharePlanClickListener(activity, plan, dialog));
                        TextView showButton = (TextView) dialogView.findViewById(R.id.dialog_share_show_button);
                        showButton.setOnClickListener(new CloseDialogClickListener(dialog));
                        // The plan's category index selects the button text colour from the
                        // categories_colors array; the same lookup colours the header, polls
                        // intent and invite intent.
                        int categoryIndex = CategoryResources.indexOfCategory(activity, plan.category);
                        showButton.setTextColor(activity.getResources().getIntArray(R.array.categories_colors)[categoryIndex]);
                        dialog.show();
                    }
                }
            }
        }

        if (plan != null) {
            currentUserId = PreferenceStore.getUserId(activity);
            isOwner = plan.isCreator(currentUserId);
        }

        if (plan != null) {
            // Invite is offered only on a new plan that the user created or that is not private.
            // Example: a guest on a new private plan gets no invite button or divider.
            boolean hasInvite = plan != null &&
                    isNewPlan &&
                    (isOwner || !plan.isPrivate());

            // The header colour comes from the category and is applied to the first row after
            // setup and bind have run.
            int headerCategoryIndex = CategoryResources.indexOfCategory(headerScrollView.getContext(), plan.category);
            headerScrollView.headerColor = headerScrollView.getContext().getResources()
                    .getIntArray(R.array.categories_colors)[headerCategoryIndex];
            headerScrollView.firstRow.setup(plan);
            headerScrollView.secondRow.bind(plan, isNewPlan, this);
            headerScrollView.firstRow.setBackgroundColor(headerScrollView.headerColor);

            // The back and overflow buttons are built in code and added to the header view,
            // aligned to its left and right edges.
            PlanHeaderView headerView = headerScrollView.getFirstRow();
            CloseClickListener closeListener = new CloseClickListener(this);
            headerView.leftButton = new ImageButton(headerView.getContext());
            headerView.leftButton.setId(R.id.header_left_btn);
            headerView.leftButton.setBackgroundResource(R.drawable.bg_header_button);
            headerView.leftButton.setImageResource(R.drawable.ic_ab_material_back);
            headerView.leftButton.setOnClickListener(closeListener);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            headerView.leftButton.setLayoutParams(leftParams);
            headerView.addView(headerView.leftButton);

            // The overflow button's listener receives this activity; showPlanMenu finds this
            // button by its header_right_btn id.
            RefreshClickListener menuListener = new RefreshClickListener(this);
            headerView.rightButton = new ImageButton(headerView.getContext());
            headerView.rightButton.setId(R.id.header_right_btn);
            headerView.rightButton.setBackgroundResource(R.drawable.bg_header_button);
            headerView.rightButton.setImageResource(R.drawable.ic_menu_moreoverflow_normal);
            headerView.rightButton.setOnClickListener(menuListener);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            headerView.rightButton.setLayoutParams(rightParams);
            headerView.addView(headerView.rightButton);

            if (!hasInvite) {
                PlanActionBar detailActionbar = headerScrollView.getSecondRow();
                detailActionbar.inviteButton.setVisibility(View.GONE);
                detailActionbar.divider.setVisibility(View.GONE);
            }

            // Actions appear in the order they are added: tickets (only when plan.allowGuests),
            // pictures, location, guests, polls, then a spacer.
            DetailActionsScrollView detailActions = new DetailActionsScrollView(context);
            // One category colour tints every tile title in this row.
            detailActions.color = plan.getCategoryColor(detailActions.getContext());
            if (plan.allowGuests) {
                View ticketsView = detailActions.getTextView();
                ticketsView.setId(R.id.detail_action_tickets);
                TextView ticketsLabel = (TextView) ticketsView.findViewById(R.id.detail_action_label);
                ticketsLabel.setCompoundDrawablesWithIntrinsicBounds(detailActions.getContext().getResources()
                        .getDrawable(R.drawable.ic_plandetail_tickets), null, null, null);
                // A price of exactly zero shows the free label; any other value is formatted by
                // PriceFormat and followed by the euro sign.
                if (plan.price == 0.0F) {
                    ticketsLabel.setText(R.string.plan_price_free);
                } else {
                    ticketsLabel.setText(PriceFormat.FORMAT.format(plan.price) + "\u20ac");
                }
                TextView ticketsTitle = (TextView) ticketsView.findViewById(R.id.detail_action_title);
                ticketsTitle.setTextColor(detailActions.color);
                ticketsTitle.setText(R.string.tickets);
                ticketsView.setOnClickListener(this);
                detailActions.container.addView(ticketsView);
            }

            View picturesView = detailActions.getIconView();
            picturesView.setId(R.id.detail_action_pictures);
            ((ImageView) picturesView.findViewById(R.id.detail_action_icon))
                    .setImageResource(R.drawable.ic_plandetail_picture);
            TextView picturesTitle = (TextView) picturesView.findViewById(R.id.detail_action_title);
            picturesTitle.setTextColor(detailActions.color);
            picturesTitle.setText(R.string.pictures);
            // The URL from getTemplateText("200") is loaded into the tile's picture view by the
            // shared ImageLoader.
            String pictureUrl = plan.getTemplateText("200");
            ImageLoader.getInstance().displayImage(pictureUrl,
                    (ImageView) picturesView.findViewById(R.id.detail_action_picture));
            picturesView.setOnClickListener(this);
            detailActions.container.addView(picturesView);

            View locationView = detailActions.getIconView();
            locationView.setId(R.id.detail_action_location);
            ((ImageView) locationView.findViewById(R.id.detail_action_icon))
                    .setImageResource(R.drawable.ic_plandetail_location);
            TextView locationTitle = (TextView) locationView.findViewById(R.id.detail_action_title);
            locationTitle.setTextColor(detailActions.color);
            locationTitle.setText(R.string.detail_map);
            // The map preview is drawn only when both location and venue are non-empty; they are
            // parsed as latitude and longitude, so a non-numeric value throws
            // NumberFormatException. The static map is a square of itemSize pixels.
            if (!TextUtils.isEmpty(plan.location) && !TextUtils.isEmpty(plan.venue)) {
                LatLng position = new LatLng(Double.parseDouble(plan.location), Double.parseDouble(plan.venue));
                MapMarkers.showStaticMap((ImageView) locationView.findViewById(R.id.detail_action_picture),
                        position, detailActions.itemSize, detailActions.itemSize);
            }
            locationView.setOnClickListener(this);
            detailActions.container.addView(locationView);

            View guestsView = detailActions.getTextView();
            guestsView.setId(R.id.detail_action_guests);
            TextView guestsLabel = (TextView) guestsView.findViewById(R.id.detail_action_label);
            guestsLabel.setCompoundDrawablesWithIntrinsicBounds(detailActions.getContext().getResources()
                    .getDrawable(R.drawable.ic_plandetail_guests), null, null, null);
            // Concatenating with an empty string passes text; passing the bare int to setText
            // would be read as a string resource id.
            guestsLabel.setText("" + plan.getTotalCount());
            TextView guestsTitle = (TextView) guestsView.findViewById(R.id.detail_action_title);
            guestsTitle.setTextColor(detailActions.color);
            guestsTitle.setText(R.string.guests_title);
            guestsView.setOnClickListener(this);
            detailActions.container.addView(guestsView);

            View pollsView = detailActions.getIconView();
            pollsView.setId(R.id.detail_action_polls);
            ((ImageView) pollsView.findViewById(R.id.detail_action_icon))
                    .setImageResource(R.drawable.ic_plandetail_polls);
            TextView pollsTitle = (TextView) pollsView.findViewById(R.id.detail_action_title);
            pollsTitle.setTextColor(detailActions.color);
            pollsTitle.setText(R.string.detail_polls);
            pollsView.setOnClickListener(this);
            detailActions.container.addView(pollsView);

            // Trailing spacer after the last action
            View spacer = new View(detailActions.getContext());
            // The spacer is margin wide and fills the row's height.
            spacer.setLayoutParams(new LinearLayout.LayoutParams(detailActions.margin,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            detailActions.container.addView(spacer);

            // The whole action row goes into the header container before the description and
            // comments.
            headerScrollView.getContainer().addView(detailActions);

            // The description view is added only for a non-empty description; notifyChanged uses
            // the same test to count the items that come before the comments.
            if (!TextUtils.isEmpty(plan.description)) {
                PlanDescriptionView descriptionView = new PlanDescriptionView(context,
                        plan.description, plan.getCategoryColor(activity));
                descriptionView.setListener(this);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int itemMargin = headerScrollView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.detail_item_margin);
                itemParams.topMargin = itemMargin;
                itemParams.leftMargin = itemMargin;
                itemParams.rightMargin = itemMargin;
                headerScrollView.container.addView(descriptionView, itemParams);
            }

            // The comments manager draws into the same container, after the action row and
            // description. Its GuestLoadTask is kept as header so onDestroy can cancel it.
            commentsRenderer = new CommentsManager(activity, plan, headerScrollView.getContainer());
            commentsRenderer.header = new GuestLoadTask(commentsRenderer, (byte) 0);
            // From API 11, plain execute runs tasks one at a time, so the thread pool executor
            // lets this load run in parallel with other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                commentsRenderer.header.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                commentsRenderer.header.execute(new Void[0]);
            }
            // Reaching the end of the scroll view triggers LoadMoreCallback with this activity.
            headerScrollView.setScrollEndListener(new LoadMoreCallback(this));

            // The comment field's send and attach buttons, divider and attachment counter are all
            // tinted with the plan's category colour.
            CommentFieldFragment field = commentFieldFragment;
            field.presenter = plan;
            field.baseColor = plan.getCategoryColor(field.getActivity());
            field.sendButton.setBackgroundDrawable(ColorStateFactory.createStateDrawable(field.baseColor));
            field.attachButton.setBackgroundDrawable(ColorStateFactory.createStateDrawable(field.baseColor));
            field.divider.setBackgroundColor(field.baseColor);
            field.attachCount.setTextColor(field.baseColor);
            GradientDrawable indicatorBackground = (GradientDrawable) field.getResources()
                    .getDrawable(R.drawable.bg_circle);
            // The circle drawable gets a stroke whose width comes from a dimension resource and
            // whose colour is the category colour, then becomes the counter's background.
            indicatorBackground.setStroke(field.getResources()
                    .getDimensionPixelSize(R.dimen.comment_attach_indicator_width), field.baseColor);
            field.attachCount.setBackgroundDrawable(indicatorBackground);
            // The field and the manager are linked both ways: the manager becomes the field's
            // attachment handler, and the field becomes the manager's fragment and count listener.
            field.attachmentHandler = commentsRenderer;
            field.attachmentHandler.fragment = field;
            field.attachmentHandler.countListener = field;
            commentFieldFragment.imageHandler = this;
        }
    }

    /**
     * Registers the manager's receivers for new comments and new pictures, each with priority 1.
     * This pairs with onStop, so the receivers are active only while the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (commentsRenderer != null) {
            IntentFilter commentFilter = new IntentFilter("com.zaldebex.NEW_COMMENT");
            commentFilter.setPriority(1);
            commentsRenderer.activity.registerReceiver(commentsRenderer.attachHandler, commentFilter);
            IntentFilter pictureFilter = new IntentFilter("com.zaldebex.NEW_PICTURE");
            pictureFilter.setPriority(1);
            commentsRenderer.activity.registerReceiver(commentsRenderer.mediaHandler, pictureFilter);
        }
        // A status other than "normal" or "deleted" is set back to "normal" each time the screen
        // starts; a deleted plan keeps its status.
        if (plan != null && !plan.timezone.equals("normal") && !plan.timezone.equals("deleted")) {
            PlanManager.getInstance(activity).setPlanStatus(plan.id, "normal");
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so any
     * failure here is only logged.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (commentsRenderer != null) {
            try {
                commentsRenderer.activity.unregisterReceiver(commentsRenderer.attachHandler);
                commentsRenderer.activity.unregisterReceiver(commentsRenderer.mediaHandler);
            } catch (Exception ex) {
                AppLog.info("CommentsRenderer", ex.getMessage());
            }
        }
    }

    /**
     * Dispatches on the clicked view's id: tiles open galleries, polls, guests, the map or
     * tickets, and the remaining ids open dialogs or the create screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_action_info:
                GuestActions.openInformation(context, plan);
                break;

            case R.id.detail_action_pictures:
                if (plan != null) {
                    GuestActions.openGallery(activity, plan.id);
                }
                break;

            // The polls screen opens even without a plan; the id and colour extras are added only
            // when one exists.
            case R.id.detail_action_polls: {
                Intent intent = new Intent(activity, PollsActivity.class);
                if (plan != null) {
                    intent.putExtra("id", this.plan.id);
                    int categoryIndex = CategoryResources.indexOfCategory(activity, plan.category);
                    intent.putExtra("color", activity.getResources().getIntArray(R.array.categories_colors)[categoryIndex]);
                }
                activity.startActivity(intent);
                break;
            }

            case R.id.detail_action_guests: {
                Intent intent = new Intent(activity, GuestsActivity.class);
                intent.putExtra("plan_id", plan.id);
                intent.putExtra("new", isNewPlan);
                intent.putExtra("owner", isOwner);
                if (!TextUtils.isEmpty("")) {
                    intent.putExtra("guests", "");
                }
                activity.startActivity(intent);
                break;
            }

            // NO_HISTORY keeps the location screen off the back stack once the user leaves it.
            case R.id.detail_action_location: {
                Intent intent = new Intent(activity, LocationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("plan_id", plan.id);
                activity.startActivity(intent);
                break;
            }

            case R.id.detail_action_assistance: {
                // The keys 1, 2 and 3 are the same answer codes that changeRsvp counts as yes,
                // maybe and no; the listener gets the map to turn a choice back into its code.
                SparseArray<String> options = new SparseArray<>();
                options.append(1,
                        getString(R.string.plan_assistance_join));
                options.append(2,
                        getString(R.string.plan_assistance_maybe));
                options.append(3,
                        getString(R.string.plan_assistance_decline));

                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setItems(AppUtils.toStringArray(options),
                        new OptionSelectListener(this, options));
                dlg.show();
                break;
            }

            case R.id.detail_action_invite: {
                // The colour stays -1 when there is no plan.
                int color = -1;
                if (plan != null) {
                    int categoryIndex = CategoryResources.indexOfCategory(context, plan.category);
                    color = context.getResources().getIntArray(R.array.categories_colors)[categoryIndex];
                }
                // Passes plan.copy() to the next screen through the application's settings.
                meetsApplication.settings = plan.copy();
                Intent intent = new Intent(activity, NewSelectContactsActivity.class);
                intent.putExtra("from_guests", true);
                intent.putExtra("action_bar_color", color);
                activity.startActivity(intent);
                break;
            }

            case R.id.detail_action_duplicate: {
                PlansAdapter plansAdapter = AppDatabaseHelper.getInstance(context).getPlans();
                long planId = plan.id;
                // Looks for a row whose parent_id is this plan's id and takes the first match's
                // _id, or 0 when there is none. The cursor is closed before either branch runs.
                Cursor cursor = plansAdapter.dbHelper.getReadableDatabase()
                        .query("plans", new String[]{"_id"}, "parent_id=" + planId, null, null, null, null);
                int duplicateId;
                if (cursor.moveToFirst()) {
                    duplicateId = cursor.getInt(cursor.getColumnIndex("_id"));
                } else {
                    duplicateId = 0;
                }
                cursor.close();
                // Example: no copy found gives 0, so a reusable copy is stored in settings and the
                // create screen opens; a copy with id 42 clears settings and opens this screen
                // again for plan 42.
                if (duplicateId == 0) {
                    meetsApplication.settings = plan.copyForReuse(activity);
                    GuestActions.openCreate(activity, true);
                    break;
                }
                // The plan was already duplicated: open the existing copy
                meetsApplication.settings = null;
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("id", duplicateId);
                activity.startActivity(intent);
                break;
            }

            // The edit flow passes true to openCreate only when originalId is nonzero; the same
            // logic appears in the popup menu's edit item.
            case R.id.detail_action_edit:
                meetsApplication.settings = plan.copy();
                GuestActions.openCreate(activity, plan.originalId != 0);
                break;

            // The plan's share code is sent as the hash parameter of the page that WebViewActivity
            // loads.
            case R.id.detail_action_tickets: {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", context.getString(R.string.plan_buy_ticker));
                intent.putExtra("url", "https://api.events.example/t.php?hash=" + plan.shareCode + "&redirect");
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears the manager's view and comment lists, cancels its requests tagged "CommentsRenderer",
     * and cancels its loader and header tasks if they have not finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentsRenderer != null) {
            if (commentsRenderer.views != null) {
                commentsRenderer.views.clear();
            }
            if (commentsRenderer.comments != null) {
                commentsRenderer.comments.clear();
            }
            RequestManager.getInstance(commentsRenderer.activity).cancelAll("CommentsRenderer");
            if (commentsRenderer.loader != null
                    && commentsRenderer.loader.getStatus() != AsyncTask.Status.FINISHED) {
                commentsRenderer.loader.cancel(true);
            }
            if (commentsRenderer.header != null
                    && commentsRenderer.header.getStatus() != AsyncTask.Status.FINISHED) {
                commentsRenderer.header.cancel(true);
            }
        }
    }

    /**
     * Returns true for every handled item and false for any other id.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_action_edit:
                meetsApplication.settings = plan.copy();
                GuestActions.openCreate(activity, plan.originalId != 0);
                break;
            case R.id.menu_action_calendar:
                trackAnalyticsEvent(R.string.ga_event_plan_add_calendar);
                PlanUtils.addToCalendar(activity, plan);
                break;
            // The toast is chosen before the flag flips, so it describes the new state. The silent
            // column is written as the opposite of the old published value. Example: published
            // true writes silent 0, sets published to false and shows "unmuted".
            case R.id.menu_action_mute: {
                Toast.makeText(activity, plan.published ? R.string.plan_unmuted : R.string.plan_muted,
                        Toast.LENGTH_SHORT).show();
                PlansAdapter plansAdapter = AppDatabaseHelper.getInstance(activity).getPlans();
                long planId = plan.id;
                boolean silent = !plan.published;
                ContentValues values = new ContentValues();
                values.put("silent", Integer.valueOf(silent ? 1 : 0));
                plansAdapter.dbHelper.getWritableDatabase().update("plans", values, "_id=" + planId, null);
                plan.published = !plan.published;
                trackAnalyticsEvent(R.string.ga_event_plan_silent);
                break;
            }
            case R.id.menu_action_share:
                // The subject fills the plan title into the invite subject pattern, and the body
                // comes from formatInvitation with false.
                ShareUtils.share(activity, getString(R.string.plan_share_link),
                        MessageFormat.format(getString(R.string.plan_invite_subject), plan.title),
                        plan.formatInvitation(activity, false));
                break;
            case R.id.menu_action_duplicate_plan:
                meetsApplication.settings = plan.copyForReuse(activity);
                GuestActions.openCreate(activity, true);
                break;
            case R.id.menu_action_delete: {
                // The deletion happens only through DeletePlanConfirmListener after OK; cancel
                // just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.delete_plan_content);
                builder.setPositiveButton(android.R.string.ok, new DeletePlanConfirmListener(activity, plan))
                        .setNegativeButton(android.R.string.cancel, new DismissDialogListener4());
                builder.create().show();
                break;
            }
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public final void onDescriptionClick() {
        GuestActions.openInformation(context, plan);
    }

    @Override
    public final void notifyChanged() {
        // Comments start after the actions row and, if present, the description
        int itemCount;
        if (TextUtils.isEmpty(plan.description)) {
            itemCount = 1;
        } else {
            itemCount = 2;
        }
        int offset = headerScrollView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.detail_item_margin) * itemCount;
        // The offset is one item margin per leading item plus the heights of the first itemCount
        // children of the container. Example: margin 16, with a description, heights 120 and 200
        // give 32 + 320 = 352.
        for (int index = 0; index < itemCount; index++) {
            offset += headerScrollView.container.getChildAt(index).getHeight();
        }
        // Smooth scrolling to this offset puts the first comment at the top of the scroll view.
        headerScrollView.scrollView.smoothScrollTo(0, offset);
    }
}
