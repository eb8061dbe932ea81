/*
 * Lists the polls of one plan and keeps them current. onStart reads the plan id and color from the
 * host's intent, runs PollsLoadTask for the stored polls, then asks the server through onRefresh.
 * The add dialog hands its text to addOption, which sends the new poll. The result listeners are
 * separate classes that hold this fragment, and the static accessors give them its polls, adapter,
 * list and views. Every request is tagged "PollsFragment", so onStop can cancel them together.
 */
package com.zaldebex.fragments;

import java.util.LinkedHashMap;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldebex.R;

import unnamed.AddOptionListener;
import unnamed.BaseFragment;
import unnamed.CreatePollItem;
import unnamed.Day;
import unnamed.PollItemClickListener;
import unnamed.PollListAdapter;
import unnamed.PollSaveErrorListener;
import unnamed.PollSavedListener;
import unnamed.PollsActionClickListener;
import unnamed.PollsButtonClickListener;
import unnamed.PollsLoadErrorListener;
import unnamed.PollsLoadSuccessListener;
import unnamed.PollsLoadTask;
import unnamed.RequestManager;
import unnamed.SurveyAddRequest;
import unnamed.SurveyListRequest;
import unnamed.SwipeRefreshUtils;

/**
 * The polls of the plan whose id the host's intent carries ("id", with its "color"): the stored
 * ones first, then the server's; a pull refreshes them, and new polls are added from a dialog.
 */
public class PollsFragment extends BaseFragment implements AddOptionListener, SwipeRefreshLayout.OnRefreshListener {

	private LinkedHashMap<String, Day> polls;
	private PollListAdapter adapter;
	private ListView list;
	private SwipeRefreshLayout refreshLayout;
	private String planId;
	private int color;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_polls, container, false);
		list = (ListView) view.findViewById(R.id.polls_list);
		list.setOnItemClickListener(new PollItemClickListener(this));
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.polls_refresh);
		refreshLayout.setOnRefreshListener(this);
		SwipeRefreshUtils.applyRefreshColors(refreshLayout);
		view.findViewById(R.id.polls_empty_button).setOnClickListener(new PollsButtonClickListener(this));
		view.findViewById(R.id.polls_add).setOnClickListener(new PollsActionClickListener(this));
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The id is read here, before onRefresh below, because both requests send planId; a
		// missing "id" becomes the string "-1".
		planId = String.valueOf(activity.getIntent().getIntExtra("id", -1));
		color = activity.getIntent().getIntExtra("color", 0);
		new PollsLoadTask(this, activity).execute();
		onRefresh();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the list and add requests alike, since both use the same tag.
		RequestManager.getInstance(activity).cancelAll("PollsFragment");
	}

	@Override
	public void onRefresh() {
		// The spinner is turned on here; stopRefreshing is the place that turns it off.
		refreshLayout.setRefreshing(true);
		RequestManager.getInstance(activity).addToRequestQueue(new SurveyListRequest(activity, planId,
				new PollsLoadSuccessListener(this), new PollsLoadErrorListener(this)), "PollsFragment");
	}

	@Override
	public void addOption(String text) {
		refreshLayout.setRefreshing(true);
		RequestManager.getInstance(activity).addToRequestQueue(new SurveyAddRequest(activity, planId, text,
				new PollSavedListener(this), new PollSaveErrorListener(this)), "PollsFragment");
	}

	public static void launchAddPoll(PollsFragment fragment) {
		// The fragment is handed to CreatePollItem as its listener.
		new CreatePollItem(fragment.activity, fragment).show();
	}

	public static PollListAdapter getAdapter(PollsFragment fragment) {
		return fragment.adapter;
	}

	public static int getColor(PollsFragment fragment) {
		return fragment.color;
	}

	public static String getPageId(PollsFragment fragment) {
		return fragment.planId;
	}

	public static LinkedHashMap<String, Day> getPolls(PollsFragment fragment) {
		return fragment.polls;
	}

	public static void setPolls(PollsFragment fragment, LinkedHashMap<String, Day> polls) {
		fragment.polls = polls;
	}

	public static void setupList(PollsFragment fragment) {
		// A new adapter is built on every call, so the list shows whatever map setPolls stored
		// last.
		fragment.adapter = new PollListAdapter(fragment.activity, fragment.polls);
		fragment.list.setAdapter(fragment.adapter);
	}

	public static void showEmptyView(PollsFragment fragment) {
		fragment.view.findViewById(R.id.polls_empty).setVisibility(View.VISIBLE);
	}

	public static void hideEmptyView(PollsFragment fragment) {
		fragment.view.findViewById(R.id.polls_empty).setVisibility(View.GONE);
	}

	public static void stopRefreshing(PollsFragment fragment) {
		fragment.refreshLayout.setRefreshing(false);
	}
}
