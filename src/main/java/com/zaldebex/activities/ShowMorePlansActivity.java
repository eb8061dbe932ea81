/*
 * Hosts a PublicPlansFragment for one section, passing section_id on as date_type and adding
 * latitude and longitude only when both are present. The fragment is added only when there is no
 * saved state, and the activity closes when no section is given.
 */
package com.zaldebex.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.zaldebex.R;

import unnamed.BaseActivity2;
import unnamed.PublicPlansFragment;

public class ShowMorePlansActivity extends BaseActivity2 {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setSupportProgressBarIndeterminateVisibility(false);
		setContentView(R.layout.activity_show_more);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// On recreation the fragment manager restores the fragment it already holds, so adding it
		// again would stack a second copy.
		if(savedInstanceState==null) {
			if(getIntent().hasExtra("section_id")) {
				Bundle args = new Bundle();
				args.putString("date_type", getIntent().getStringExtra("section_id"));
				// The 0 defaults are never used, because each coordinate is copied only after both
				// extras are confirmed present.
				boolean usePosition = getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude"); 
				if(usePosition) {
					args.putDouble("latitude", getIntent().getDoubleExtra("latitude", 0));
					args.putDouble("longitude", getIntent().getDoubleExtra("longitude", 0));
				}
				Fragment fragment = new PublicPlansFragment();
				fragment.setArguments(args);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.container, fragment);
				fragmentTransaction.commit();
			}
			else
				finish();
		}
	}
}
