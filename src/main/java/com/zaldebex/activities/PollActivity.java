/*
 * Shows one poll's options in a list and lets the user vote on them or add new ones. onStart reads
 * the poll id from the intent and takes the poll from PollCache, or starts a LoadPollTask when the
 * cache lacks it. refreshOptions then works out which options the stored user has voted in. It
 * either builds the list through setupListView or inflates an empty view. The static helpers give
 * the listener and callback objects created here access to the activity's poll, adapter and voted
 * ids. Vote and add-option requests go through RequestManager tagged "PollActivity" and show the
 * action-bar progress while pending.
 */
package com.zaldebex.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;

import java.util.ArrayList;

import unnamed.AddOptionButtonListener;
import unnamed.AddOptionErrorCallback;
import unnamed.AddOptionListener;
import unnamed.AddOptionSuccessCallback;
import unnamed.AddPollOptionRequest;
import unnamed.Attendee;
import unnamed.BaseActivity;
import unnamed.CreateOptionItem;
import unnamed.Day;
import unnamed.FooterClickListener;
import unnamed.LoadPollTask;
import unnamed.PollCache;
import unnamed.PollOptionItemClickListener;
import unnamed.PollOptionsAdapter;
import unnamed.PreferenceStore;
import unnamed.RequestManager;
import unnamed.Slot;
import unnamed.PollOptionConfirmCallback;
import unnamed.VoteOptionRequest;
import unnamed.PollVoteCallback;

public class PollActivity extends BaseActivity implements AddOptionListener {

	/**
	 * Null until it is found in the cache or set through setPoll; header, list and add-option code
	 * all read it.
	 */
	private Day poll;
	/**
	 * Taken from the "color" extra; -1 means none was given and leaves the action bar background
	 * as it is.
	 */
	private int color;

	private ListView optionsList;
	private PollOptionsAdapter adapter;
	
	/**
	 * Ids of the options the stored user appears in; rebuilt by refreshOptions and handed to each
	 * new adapter.
	 */
	private ArrayList<String> votedOptions;
	/**
	 * Kept so that repeated calls to createFooterView return the same view instead of inflating
	 * another.
	 */
	private View footerView;
	/**
	 * Set only when the poll was missing from the cache; onStop cancels it if it has not finished.
	 */
	private LoadPollTask loadTask;

	// Accessors used by the listeners and request callbacks

	public static Day setPoll(PollActivity activity, Day poll) {
		activity.poll = poll;
		return poll;
	}

	public static void showAddOptionDialog(PollActivity activity) {
		activity.openAddOptionDialog();
	}

	/**
	 * Turns progress on, then queues a VoteOptionRequest for the option's id and vote flag. Both
	 * callbacks get the same vote and option, so the outcome can be applied to that option.
	 */
	public static void sendVote(PollActivity activity, Slot option,
			boolean vote) {
		activity.setSupportProgressBarIndeterminateVisibility(true);

		VoteOptionRequest request = new VoteOptionRequest(activity.activity,
				option.id, vote,
				new PollVoteCallback(activity, vote, option),
				new PollOptionConfirmCallback(activity, vote, option));

		RequestManager.getInstance(activity.activity).addToRequestQueue(
				request, "PollActivity");
	}

	public static PollOptionsAdapter getAdapter(PollActivity activity) {
		return activity.adapter;
	}

	public static ArrayList getVotedOptions(PollActivity activity) {
		return activity.votedOptions;
	}

	public static Day getPoll(PollActivity activity) {
		return activity.poll;
	}

	/**
	 * The empty view exists only after the stub has been inflated, so it may be absent.
	 */
	public static void hideEmptyView(PollActivity activity) {
		View view = activity.findViewById(R.id.empty);

		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public static void updateListView(PollActivity activity) {
		activity.setupListView();
	}

	public static void reloadOptions(PollActivity activity) {
		activity.refreshOptions();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// indeterminate progress in the action bar
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		// Window features must be requested before content is set, which is why the feature
		// request comes before super.onCreate and setContentView.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_poll);
		setSupportProgressBarIndeterminateVisibility(false);

		actionBar.setTitle(R.string.poll_title);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Color is read only for a poll intent; without "poll_id", onStart finishes the activity.
		boolean hasPoll = (getIntent() != null)
				&& getIntent().hasExtra("poll_id");

		if (hasPoll) {
			color = getIntent().getIntExtra("color", -1);

			if (color != -1) {
				actionBar.setBackgroundDrawable(new ColorDrawable(color));
			}
		}

		optionsList = (ListView) findViewById(R.id.options_list);
	}

	@Override
	protected void onStart() {
		super.onStart();

		boolean hasPoll = (getIntent() != null)
				&& getIntent().hasExtra("poll_id");

		if (hasPoll) {
			// The lookup runs on every start, so a poll cached since the last stop is picked up.
			String pollId = getIntent().getStringExtra("poll_id");

			PollCache pollCache = PollCache.getInstance();
			// An empty or null cache skips the lookup; for example, a first visit with nothing
			// cached leaves poll null and starts the load task.
			boolean hasPolls = ((pollCache.entries != null) && (!pollCache.entries.isEmpty()));
			poll = hasPolls ? pollCache.entries.get(pollId) : null;

			if (poll == null) {
				loadTask = new LoadPollTask(this, context, pollId);
				loadTask.execute();
			}

			// This is a separate check because a freshly started task leaves poll null here, so
			// options are refreshed only for a cached poll.
			if (poll != null) {
				refreshOptions();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if ((loadTask != null)
				&& (!loadTask.getStatus().equals(AsyncTask.Status.FINISHED))) {
			// Interrupts the load so it does not run against a stopped activity.
			loadTask.cancel(true);
		}
	}

	/**
	 * Builds a fresh adapter over poll.slots and votedOptions, so poll must be non-null. Header
	 * and footer are added only while the list has none, because ListView keeps them across
	 * adapters.
	 */
	private void setupListView() {
		adapter = new PollOptionsAdapter(context, poll.slots, votedOptions);
		optionsList.setAdapter(adapter);
		// A new click listener is set with each rebuilt adapter.
		optionsList.setOnItemClickListener(new PollOptionItemClickListener(this));

		if (optionsList.getHeaderViewsCount() == 0) {
			optionsList.addHeaderView(createHeaderView());
		}

		if (optionsList.getFooterViewsCount() == 0) {
			optionsList.addFooterView(createFooterView());
		}
	}

	/**
	 * Inflates a new header showing the poll's notes; callers add it only when the list has no
	 * header yet.
	 */
	private View createHeaderView() {
		View view = getLayoutInflater().inflate(R.layout.layout_options_header,
				null);

		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(poll.notes);

		return view;
	}

	private View createFooterView() {
		if (footerView == null) {
			footerView = activity.getLayoutInflater().inflate(
					R.layout.layout_options_footer, null);

			// The cast requires the footer layout's root to be a TextView.
			TextView addOption = (TextView) footerView;
			addOption.setTextColor(color);
			addOption.setOnClickListener(new FooterClickListener(this));
		}

		return footerView;
	}

	/**
	 * Rebuilds votedOptions on every call from the options whose attendees include the stored user
	 * id.
	 */
	private void refreshOptions() {
		// The stored user id is compared with each attendee's email field.
		String userEmail = PreferenceStore.getUserId(context);
		votedOptions = new ArrayList<String>();

		if (poll != null && poll.slots != null) {
			for (Slot option : poll.slots) {
				if (option.attendees != null) {
					for (Attendee user : option.attendees) {
						if (user.email.equals(userEmail)) {
							// The contains check keeps each option id once, even when the user is
							// listed more than once among its attendees.
							if (!votedOptions.contains(option.id)) {
								votedOptions.add(option.id);
							}
						}
					}
				}
			}
		}

		// Header and footer are ensured before branching, so setupListView's own checks find them
		// and add nothing more.
		int headers = optionsList.getHeaderViewsCount();

		if (headers <= 0) {
			optionsList.addHeaderView(createHeaderView());
		}

		int footers = optionsList.getFooterViewsCount();

		if (footers <= 0) {
			optionsList.addFooterView(createFooterView());
		}

		// A null or empty slot list shows the empty view instead of the adapter.
		boolean hasItems = ((poll.slots != null) && (!poll.slots.isEmpty()));

		if (hasItems) {
			setupListView();
		} else {
			// The stub can be found only before it is inflated, so this setup runs once; later
			// calls only make the empty view visible again.
			ViewStub stub = (ViewStub) findViewById(R.id.empty_stub);

			if (stub != null) {
				stub.inflate();

				View normal = findViewById(R.id.empty);

				TextView addOption = (TextView) normal
						.findViewById(R.id.add_option_button);
				addOption.setTextColor(color);
				addOption.setOnClickListener(new AddOptionButtonListener(this));

				TextView question = (TextView) normal.findViewById(R.id.text);
				question.setText(poll.notes);
			}

			findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_poll, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// The add-option item opens the same dialog as the footer; every other item, such as home,
		// is left to the base class.
		if (item.getItemId() == R.id.menu_action_add_option) {
			openAddOptionDialog();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void openAddOptionDialog() {
		new CreateOptionItem(context, this).show();
	}

	@Override
	public final void addOption(String text) {
		final String id = poll.id;

		boolean hasText = !TextUtils.isEmpty(text);

		if (hasText) {
			boolean exists = false;

			if (poll.slots != null) {
				for (Slot option : poll.slots) {
					if (option.description.equals(text)) {
						exists = true;
						break;
					}
				}
			}

			if (exists) {
				Toast.makeText(activity, R.string.error_option_exists,
						Toast.LENGTH_SHORT).show();
			} else {
				setSupportProgressBarIndeterminateVisibility(true);

				AddPollOptionRequest request = new AddPollOptionRequest(context, id,
						text.trim(),
						new AddOptionSuccessCallback(this),
						new AddOptionErrorCallback(this));

				RequestManager.getInstance(context).addToRequestQueue(request,
						"PollActivity");
			}
		}
	}
}
