/*
 * Shows the polls screen by setting its layout on top of the base activity's setup.
 */
package com.zaldebex.activities;

import android.os.Bundle;

import com.zaldebex.R;

import unnamed.BaseActivity2;

public class PollsActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_polls);
	}

}
