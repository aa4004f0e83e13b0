/*
 * Robolectric tests for the settings tab, the push and about screens, and network errors shown as
 * toasts. home starts HomeActivity and waits for its first tab. toast polls until the latest toast
 * matches, since replies arrive asynchronously. opens taps a row and checks which activity class
 * was started. Push state is read from the last JPushInterface log line and from the isReceive
 * flag in the CitySP preferences.
 */
package com.weather.pm.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.android.volley.*;
import com.weather.pm.R;
import com.weather.pm.TestSupport;
import com.weather.pm.activity.*;
import com.weather.pm.utils.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	HomeActivity home() throws Exception {
		final HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.tab_content) != null);
		return a;
	}

	void toast(String text) throws Exception {
		// Calling equals on text makes a null latest toast a mismatch rather than an exception.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	void opens(Activity a, int id, Class<?> c) {
		a.findViewById(id).performClick();
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsRowsOpenScreensAndUpdateCheckSaysLatest() throws Exception {
		TestSupport.saveCities(app, 7);
		final HomeActivity a = home();
		TestSupport.waitFor(() -> ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter() != null);
		a.findViewById(R.id.setting).performClick();
		TestSupport.waitFor(() -> a.findViewById(R.id.city) != null);
		opens(a, R.id.city, MyCityListActivity.class);
		opens(a, R.id.notice, MsgSettingActivity.class);
		opens(a, R.id.aboutUs, AboutUsActivity.class);
		a.findViewById(R.id.checkUpdate).performClick();
		toast("当前是最新版本");
	}

	@Test
	public void pushBoxStopsResumesAndIsRestored() throws Exception {
		MsgSettingActivity a = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		CheckBox box = (CheckBox) a.findViewById(R.id.ll_bg);
		assertFalse(box.isChecked());
		box.performClick();
		assertEquals("stopPush", last());
		// With a default of true, only a stored false passes; the resume check below uses a
		// default of false the same way.
		assertFalse(app.getSharedPreferences("CitySP", 0).getBoolean("isReceive", true));
		assertEquals(R.drawable.msg_btn_ll_shap_2, shadowOf(box.getBackground()).getCreatedFromResId());
		box.performClick();
		assertEquals("resumePush", last());
		assertTrue(app.getSharedPreferences("CitySP", 0).getBoolean("isReceive", false));
		// Checked means push is stopped. Click one checks and stops, click two unchecks and
		// resumes, and click three checks again, so the new activity must read isReceive false as
		// checked.
		box.performClick();
		a = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		assertTrue(((CheckBox) a.findViewById(R.id.ll_bg)).isChecked());
		a.findViewById(R.id.imb_back).performClick();
		assertTrue(a.isFinishing());
	}

	static String last() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("JPushInterface");
		// Entries keep their order, so the last one is the latest push call; if none were logged,
		// get(-1) throws.
		return l.get(l.size() - 1).msg;
	}

	@Test
	public void aboutShowsAppAndBackCloses() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		ArrayList<View> v = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(v, a.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, v.size());
		a.findViewById(R.id.imb_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusedConnectionShowsNoNetwork() throws Exception {
		// With the server stopped, the home request is refused and reported as no network; finally
		// restarts the server even if the wait fails.
		TestSupport.stopServer();
		try {
			TestSupport.saveCities(app, 7);
			home();
			toast("当前网络不可用");
		} finally {
			TestSupport.server();
		}
	}

	@Test
	public void errorHelperMessages() {
		assertEquals("连接超时", VolleyErrorHelper.getMessage(new TimeoutError(), app));
		assertEquals("当前网络不可用", VolleyErrorHelper.getMessage(new NoConnectionError(), app));
		assertEquals("当前网络不可用", VolleyErrorHelper.getMessage(new NetworkError(), app));
		assertEquals("当前服务器无法访问", VolleyErrorHelper.getMessage(new ServerError(), app));
		// A null error gives the same message as ServerError.
		assertEquals("当前服务器无法访问", VolleyErrorHelper.getMessage(null, app));
	}

	@Test
	public void homeShowsServerMessageOnStatusNotZero() throws Exception {
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// Latitude 100 is outside -90 to 90; the expected toast is the message naming lat, not a
		// network error.
		l.setLatitude(100);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		home();
		toast("参数错误 lat");
	}
}
