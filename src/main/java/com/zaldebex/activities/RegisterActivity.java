/*
 * Runs the registration flow as pages in a ViewPager, with a row of step images and a logo whose
 * height follows scroll progress. onCreate builds the pager, one indicator image per adapter page
 * and the page-change and skip listeners, creates a directory on external storage and asks
 * PrefixesManager for prefixes. onStart moves to page index 4 when the stored registration step is
 * 2, and it registers an SMS-validation receiver that onStop unregisters, so the receiver is live
 * only while the activity is visible. Static helpers let separate listener classes resize the logo
 * and reach the pager, indicator and skip text.
 */
package com.zaldebex.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldebex.R;
import com.zaldebex.widgets.Indicator;

import unnamed.AppLog;
import unnamed.BaseActivity2;
import unnamed.FileUtils;
import unnamed.PrefixesManager;
import unnamed.PreferenceStore;
import unnamed.RegisterNextClickListener;
import unnamed.RegisterPageChangeListener;
import unnamed.RegisterPagerAdapter;
import unnamed.SmsBodyReceiver;

public class RegisterActivity extends BaseActivity2 {
	
	private ViewPager pager;
	private Indicator indicator;
	private ImageView logo;
	private TextView skipTour;
	
	/**
	 * Built once in onCreate and registered and unregistered on each start/stop cycle, so the same
	 * instance is reused across cycles.
	 */
	private SmsBodyReceiver smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (Indicator) findViewById(R.id.indicator);
		logo = (ImageView) findViewById(R.id.registerLogo);
		skipTour = (TextView) findViewById(R.id.skip_tour);
		
		smsReceiver = new SmsBodyReceiver(this, (byte) 0);
		
		RegisterPagerAdapter adapter = new RegisterPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(adapter);
		
		// One step image per page, the first one selected
		indicator.count = pager.getAdapter().getCount();
		for (int i = 0; i < indicator.count; i++) {
			ImageView step = new ImageView(indicator.getContext());
			step.setImageResource(R.drawable.sel_steps);
			LinearLayout.LayoutParams stepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			stepParams.setMargins(10, 0, 10, 0);
			step.setLayoutParams(stepParams);
			indicator.addView(step, stepParams);
		}
		// Marks the first step as current; this needs the adapter to have at least one page, or no
		// child exists at index 0.
		indicator.getChildAt(0).setSelected(true);
		
		pager.setOnPageChangeListener(new RegisterPageChangeListener(this));
		
		skipTour.setOnClickListener(new RegisterNextClickListener(this));
		
		FileUtils.makeDir(Environment.getExternalStorageDirectory() + "/Zaldebex/");
		
		PrefixesManager.getInstance(context).getPrefixes();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Resume on the last page with the logo expanded
		if(PreferenceStore.getRegistrationStep(this)==2) {
			// The move is animated, and expandLogo(1f) sets the logo to its full maximum height to
			// match that page.
			pager.setCurrentItem(4, true);
			expandLogo(1f);
		}
		
		try {
			// Registering or unregistering can throw, for instance when unregistering a receiver
			// that is not registered; the error is logged instead of crashing the lifecycle call.
			registerReceiver(smsReceiver, new IntentFilter("com.zaldebex.SMS_VALIDATION"));
		} catch (Exception e) {
			AppLog.error("RegisterActivity", e.getMessage());
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		try {
			unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			AppLog.error("RegisterActivity", e.getMessage());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * The height stays at the minimum for the first half of progress, then grows linearly to the
	 * maximum: with min 100, max 200 and percentage 0.75, increase = (0.25*2*100) = 50, giving
	 * 150.
	 */
	private void expandLogo(float percentage) {
		int minLogoHeight = getResources().getDimensionPixelSize(R.dimen.register_logo_min_height);
		int maxLogoHeight = getResources().getDimensionPixelSize(R.dimen.register_logo_max_height);
		int gap = maxLogoHeight - minLogoHeight;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		int increase = 0;
		if(percentage < 0.5)
			increase = 0;
		else
			increase = (int) ( (percentage-0.5) * 2 * gap);
		params.height = minLogoHeight + increase;
		AppLog.debug("RegisterActivity", "Percentage: "+percentage+" Increase: "+params.height);
		logo.setLayoutParams(params);
	}
	
	/**
	 * This mirrors expandLogo: the height falls linearly from the maximum over the first half and
	 * stays at the minimum past 0.5. With min 100, max 200 and percentage 0.25, decrease =
	 * 0.25/0.5*100 = 50, giving 150.
	 */
	public static void shrinkLogo(RegisterActivity act, float percentage) {
		int minLogoHeight = act.getResources().getDimensionPixelSize(R.dimen.register_logo_min_height);
		int maxLogoHeight = act.getResources().getDimensionPixelSize(R.dimen.register_logo_max_height);
		int gap = maxLogoHeight - minLogoHeight;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) act.logo.getLayoutParams();
		int decrease = 0;
		if(percentage > 0.5)
			decrease = gap;
		else
			decrease = (int) (percentage/0.5 * gap);
		params.height = maxLogoHeight - decrease;
		AppLog.debug("RegisterActivity", "Percentage: "+percentage+" Decrease: "+params.height);
		act.logo.setLayoutParams(params);
	}
	
	/**
	 * Static entry point to the private expandLogo for callers outside this class.
	 */
	public static void applyLogoProgress(RegisterActivity act, float percentage) {
		act.expandLogo(percentage);
	}

	/**
	 * Accessors that give the pager, skip text and indicator to code outside the class.
	 */
	public static ViewPager getPager(RegisterActivity registerActivity) {
		return registerActivity.pager;
	}

	public static TextView getSkipTour(RegisterActivity registerActivity) {
		return registerActivity.skipTour;
	}

	public static Indicator getIndicator(RegisterActivity registerActivity) {
		return registerActivity.indicator;
	}
}
