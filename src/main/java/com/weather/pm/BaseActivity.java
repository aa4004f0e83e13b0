package com.weather.pm;

import android.app.Activity;
import android.view.WindowManager;

public class BaseActivity extends Activity {

	/**
	 * Hides the status bar; call it before setContentView.
	 */
	public void setFullScreen() {
		// Both mask and value are FLAG_FULLSCREEN, so only that flag is set and other window flags
		// stay as they are.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
