package com.weather.pm.activity;

import android.app.Activity;

/**
 * Base of the secondary screens.
 */
public class UmBaseActivity extends Activity {
}
