/*
 * Shows a plan's pictures full screen in a pager, one page per entry of a list shared with the
 * application object, and lets the user delete the picture shown when they posted it. onCreate
 * takes that list, or reloads it from the database when it is gone, builds pages that load each
 * picture into a zoomable image, and opens at the requested position. Every page change rebuilds
 * the options menu, so the delete item follows the owner of the current picture. A delete is a
 * tagged network request whose success callback updates the database, the list and the pager;
 * onStop cancels whatever is still queued under that tag.
 */
package com.zaldebex.activities;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;
import com.zaldebex.widgets.EnableDisableViewPager;
import com.zaldebex.widgets.TouchImageView;

import unnamed.AppDatabaseHelper;
import unnamed.BaseActivity2;
import unnamed.DeletePictureRequest;
import unnamed.ErrorCallback;
import unnamed.ImageUrlBuilder;
import unnamed.Plan;
import unnamed.PlanManager;
import unnamed.PlanObserver;
import unnamed.PreferenceStore;
import unnamed.Reminder;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.SuccessCallback;

/**
 * The plan's pictures full screen, one a page from "pic_pos" (the list is in
 * MeetsApplication.places); a picture zooms with a pinch, and one's own picture can be deleted.
 */
public class SlideShowActivity extends BaseActivity2 implements PlanObserver {

	private ArrayList<Reminder> pictures;
	private Plan plan;
	private EnableDisableViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int planId = getIntent().getIntExtra("plan_id", -1);
		// This is the application's own list object, so the removal after a successful delete
		// changes it for every screen that reads it.
		pictures = ((MeetsApplication) getApplication()).places;
		if (pictures == null) {
			// A restarted process has lost the gallery's list; the gallery reads it in this order.
			pictures = AppDatabaseHelper.getInstance(this).getPictures().getPicturesByPlan(planId);
		}
		// The plan is needed for each page, since every picture URL is built from it together with
		// the picture's title.
		plan = PlanManager.getInstance(this).getActivePlan(planId);
		actionBar.setTitle(getIntent().getStringExtra("plan_name"));
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Built in code with no attributes and set below as the whole content view, so it is the
		// first child of the content frame.
		pager = new EnableDisableViewPager(this, null);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return pictures.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				// Each page is the image view that instantiateItem returns, so the view and its
				// key object are the same.
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				TouchImageView image = new TouchImageView(SlideShowActivity.this);
				// The activity listens to each image, and onZoomChanged below locks paging while
				// that image is zoomed.
				image.setTouchEventListener(SlideShowActivity.this);
				ImageLoader.getInstance().displayImage(ImageUrlBuilder.build(plan, pictures.get(position).title, "800"),
						image);
				container.addView(image);
				return image;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so after
				// a removal the pages shift onto the remaining pictures instead of keeping a stale
				// view.
				return POSITION_NONE;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				// The menu depends on who owns the page now shown, so it is rebuilt on every page
				// change.
				supportInvalidateOptionsMenu();
			}
		});
		setContentView(pager);
		// Called after the adapter is set; ViewPager clamps the position to the pages that exist,
		// and a missing extra opens the first picture.
		pager.setCurrentItem(getIntent().getIntExtra("pic_pos", 0));
	}

	@Override
	public void onZoomChanged(boolean zoomed) {
		// While a picture is zoomed, swipes should pan it rather than turn the page.
		pager.setEnabled(!zoomed);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Items are added afresh on each call, so without clearing, every invalidation would add
		// another delete item.
		menu.clear();
		// The emptiness check guards the get on an empty list; the item is offered only when the
		// current picture's unit equals the user's id, so with user id "1" and unit "4999" there
		// is no delete.
		if (!pictures.isEmpty() && PreferenceStore.getUserId(this).equals(pictures.get(pager.getCurrentItem()).unit)) {
			menu.add(0, R.id.menu_action_delete, 0, R.string.slideshow_delete);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_action_delete) {
			// Captured before the request so the callback removes the picture that was shown when
			// delete was pressed, even if the page changes meanwhile.
			final Reminder picture = pictures.get(pager.getCurrentItem());
			// The tag matches the one cancelled in onStop.
			RequestManager.getInstance(this).addToRequestQueue(new DeletePictureRequest(this, picture.title, picture.note,
					new SuccessCallback() {
						public void onSuccess(Object result) {
							AppDatabaseHelper.getInstance(context).getPictures().deletePicture(picture);
							pictures.remove(picture);
							// Also rebuilds the menu below, because the picture now shown may
							// belong to someone else.
							pager.getAdapter().notifyDataSetChanged();
							supportInvalidateOptionsMenu();
							// With the last picture gone there is nothing to show, so the screen
							// closes.
							if (pictures.isEmpty()) {
								finish();
							}
						}
					}, new ErrorCallback() {
						public void onError(RequestError error) {
							// On failure nothing is removed locally; only a short message is
							// shown.
							Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
						}
					}), "SlideShowActivity");
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops every request still queued under this screen's tag once the screen is no longer
		// visible.
		RequestManager.getInstance(this).cancelAll("SlideShowActivity");
	}
}
