/*
 * Robolectric tests of HomeActivity, run against the API server that TestSupport.server starts
 * before each test. They drive the activity through its lifecycle and use waitFor to run the main
 * looper until asynchronous replies have arrived. They check the tab fragments, the city table
 * filled from the server, the weather pages built for saved cities, the pull head on a page and
 * recreation. HomeRulesTest reuses the static helpers defined here.
 */
package com.weather.pm;

import static android.view.MotionEvent.*;
import static com.weather.pm.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weather.pm.activity.*;
import com.weather.pm.beans.*;
import com.weather.pm.fragments.*;
import com.weather.pm.utils.VolleyTool;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	static HomeActivity start() throws Exception {
		// setup runs the activity through to visible; the wait covers the fragment being attached
		// only after the looper runs.
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.tab_content) != null);
		return a;
	}

	/** Stops before the fragments are built (the window isn't shown) until GetAllArea has filled the city table. */
	static ActivityController<HomeActivity> filled() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null).resume();
		// The controller comes back not yet visible, so callers can set a location or favourites
		// before calling visible().
		waitFor(() -> City.getCityList(c.get()).size() > 0);
		return c;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String city(HomeActivity a) {
		return text(a.getWindow().getDecorView(), R.id.cityName);
	}

	/**
	 * Searches only the page views the pager has already created as children, so a page that is
	 * off screen and not yet built is not found.
	 */
	static View page(ViewPager p, String aqi) {
		for (int i = 0; i < p.getChildCount(); i++)
			if (text(p.getChildAt(i), R.id.pmText).equals(aqi)) return p.getChildAt(i);
		throw new AssertionError("no page with AQI " + aqi);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsSwapFragmentsAndCityListIsSaved() throws Exception {
		HomeActivity a = start();
		// The last entry returns to home, which checks that going back rebuilds HomeFragment.
		int[] tabs = { R.id.home, R.id.order, R.id.introduce, R.id.setting, R.id.home };
		Class<?>[] cls = { HomeFragment.class, OrderFragment.class, IntroduceFragment.class, SettingFragment.class, HomeFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			// The first pass clicks nothing, because home is the tab that is selected at start.
			if (i > 0) a.findViewById(tabs[i]).performClick();
			idle();
			assertEquals(cls[i], a.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass());
			ViewGroup g = (ViewGroup) a.findViewById(R.id.bottomGroup);
			// Exactly one tab, the one just clicked, must be selected.
			for (int t = 0; t < g.getChildCount(); t++)
				assertEquals(g.getChildAt(t).getId() == tabs[i], g.getChildAt(t).isSelected());
		}
		waitFor(() -> City.getCityList(a).size() > 0);
		StringBuilder sb = new StringBuilder();
		for (City c : City.getCityList(a)) sb.append(c.id).append(c.name).append(c.firstLetter).append(c.isLove).append(' ');
		// Twelve rows, each written as id, name, first letter and favourite flag, and none of them
		// is a favourite yet.
		assertEquals("7北京Bfalse 20成都Cfalse 21重庆Cfalse 30广州Gfalse 38哈尔滨Hfalse 88杭州Hfalse 100南京Nfalse "
				+ "120上海Sfalse 126深圳Sfalse 130天津Tfalse 160武汉Wfalse 230西安Xfalse ", sb.toString());
	}

	@Test
	public void firstRunWithLocationSavesAndShowsNearestCity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants location access and sets a last known GPS fix; the test expects table city 120 to
		// be picked as the nearest.
		shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.23);
		l.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		// The table must already be filled before the window is shown, so that the location can be
		// matched to a city.
		ActivityController<HomeActivity> c = filled();
		HomeActivity a = c.get();
		c.visible();
		waitFor(() -> "上海".equals(city(a)));
		assertEquals(1, City.getMyCityList(a).size());
		assertEquals(120, City.getMyCityList(a).get(0).id);
		ViewPager p = (ViewPager) a.findViewById(R.id.viewPager);
		assertEquals(1, p.getAdapter().getCount());
		assertEquals("12 ~ 7℃", text(page(p, "88"), R.id.temperature));
	}

	@Test
	public void savedCitiesPagesAndTheirControls() throws Exception {
		// Saves cities 7 and 120 as favourites before the activity starts.
		TestSupport.saveCities(RuntimeEnvironment.getApplication(), 7, 120);
		HomeActivity a = start();
		ViewPager p = (ViewPager) a.findViewById(R.id.viewPager);
		waitFor(() -> p.getChildCount() == 2);
		assertEquals(2, p.getAdapter().getCount());
		// The header names the city of the first page at start.
		assertEquals("北京", city(a));
		View sh = page(p, "88");
		assertEquals("8 ~ -2℃", text(page(p, "342"), R.id.temperature));
		assertEquals("12 ~ 7℃", text(sh, R.id.temperature));
		// Moving to the second page changes the header city.
		p.setCurrentItem(1);
		idle();
		assertEquals("上海", city(a));
		a.findViewById(R.id.imb_add).performClick();
		assertEquals(MyCityListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// A tap on a page's bottom area starts the detail screen, with that page's Weather in the
		// bundle.
		sh.findViewById(R.id.bottomLayout).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WeatherDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("上海", ((Weather) i.getBundleExtra("weather").getSerializable("weather")).cityName);
		View head = sh.findViewById(R.id.head_ly);
		int h = a.getResources().getDimensionPixelSize(R.dimen.head_view_height);
		// The touch goes down at y 10, then moves twice and lifts at y 200, a half-distance of
		// (200 - 10) / 2 = 95 px. After the second move the head has come down, and after the lift
		// it is expected back at -h.
		int[] ev = { ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP };
		for (int k = 0; k < 4; k++) {
			sh.dispatchTouchEvent(MotionEvent.obtain(0, 0, ev[k], 0, k == 0 ? 10 : 200, 0));
			int top = ((LinearLayout.LayoutParams) head.getLayoutParams()).topMargin;
			if (k == 2) assertTrue(top > -h);
			if (k == 3) assertEquals(-h, top);
		}
	}

	@Test
	public void pagesOnlyForCitiesWithWeather() throws Exception {
		TestSupport.saveCities(RuntimeEnvironment.getApplication(), 7, 120);
		// City 999 is a favourite with no weather, so only two pages are expected.
		TestSupport.saveUnknownCity(RuntimeEnvironment.getApplication());
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity a = c.get();
		ViewPager p = (ViewPager) a.findViewById(R.id.viewPager);
		waitFor(() -> p.getChildCount() == 2);
		// Pausing and resuming rebuilds the pages, and there are still only two.
		c.pause().resume();
		idle();
		assertEquals(2, p.getAdapter().getCount());
		HomeFragment f = (HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("idList", "999");
		boolean[] done = { false };
		// Passes a weather-list reply for id 999 alone to the fragment as request code 1;
		// afterwards the second page must still name the same city.
		VolleyTool.get(Constants.GET_WEATHER_LIST, params, (body, code) -> {
			f.onResponse(body, code);
			done[0] = true;
		}, 1);
		waitFor(() -> done[0]);
		p.setCurrentItem(1);
		idle();
		assertEquals("上海", city(a));
	}

	@Test
	public void recreatedActivityShowsOneTab() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> c.get().findViewById(R.id.home).isSelected());
		HomeActivity a = c.recreate().get();
		waitFor(() -> a.findViewById(R.id.home).isSelected());
		idle();
		// After recreation, tab_content must hold exactly one child view.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.tab_content)).getChildCount());
	}
}
