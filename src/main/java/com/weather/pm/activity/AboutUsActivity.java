/*
 * Shows the about_us layout; onClick finishes the activity, and imb_back is the one view it is set
 * on.
 */
package com.weather.pm.activity;

import android.os.Bundle;
import android.view.View;

import com.weather.pm.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends UmBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		findViewById(R.id.imb_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
