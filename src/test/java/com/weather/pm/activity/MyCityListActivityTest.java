/*
 * Robolectric tests of MyCityListActivity, the grid of saved cities ending in an add cell. They
 * cover a first run without location, going from home to this grid and then to the city list and
 * back. They also cover edit mode with its cut buttons, a saved city that has no weather, and the
 * rule that at least one city must stay. The helpers read cell text, wait for the grid to reach a
 * given child count, and send the back key.
 */
package com.weather.pm.activity;

import static com.weather.pm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weather.pm.R;
import com.weather.pm.WeatherApplication;
import com.weather.pm.beans.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCityListActivityTest {
	@Before
	public void setUp() throws Exception {
		server();
	}

	/**
	 * A cell reads as "name temperature weather".
	 */
	static String cell(GridView g, int i) {
		View v = g.getChildAt(i);
		return text(v, R.id.cityName) + " " + text(v, R.id.tv_temperature) + " " + text(v, R.id.tv_weather);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int cut(GridView g, int i) {
		return g.getChildAt(i).findViewById(R.id.cut_city).getVisibility();
	}

	static GridView grid(Activity a, int n) throws Exception {
		GridView g = (GridView) a.findViewById(R.id.cityList);
		// When n is 2 or more, the first child must already be a city cell; when n is 1, only the
		// add cell exists.
		waitFor(() -> g.getChildCount() == n && (n < 2 || g.getChildAt(0).findViewById(R.id.cityName) != null));
		return g;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(Activity a) {
		// Only the key-down event is sent.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static ActivityController<MyCityListActivity> open() {
		return Robolectric.buildActivity(MyCityListActivity.class).setup();
	}

	@Test
	public void firstRunWithoutLocationAddsAndDeletesCities() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// With no location granted, home is expected to open this screen once the city table is
		// filled.
		waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null && City.getCityList(home.get()).size() > 0);
		Intent i = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(MyCityListActivity.class.getName(), i.getComponent().getClassName());
		home.pause();
		ActivityController<MyCityListActivity> my = Robolectric.buildActivity(MyCityListActivity.class, i).setup();
		// The grid holds only the add cell, and clicking it opens CityListActivity.
		grid(my.get(), 1).getChildAt(0).performClick();
		i = shadowOf(my.get()).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), i.getComponent().getClassName());
		my.pause();
		CityListActivity c = Robolectric.buildActivity(CityListActivity.class, i).setup().get();
		c.findViewById(R.id.beijing).performClick();
		assertTrue(c.isFinishing());
		// On resume the grid reloads with the new city, and the add cell moves to index 1.
		my.resume();
		grid(my.get(), 2).getChildAt(1).performClick();
		my.pause();
		c = Robolectric.buildActivity(CityListActivity.class, shadowOf(my.get()).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) c.findViewById(R.id.lv_city);
		waitFor(() -> lv.getChildCount() > 3);
		// Row 3 of the list is 广州, after one B row and two C rows.
		assertEquals("广州", text(lv.getChildAt(3), R.id.tvCity));
		lv.performItemClick(lv.getChildAt(3), 3, 3);
		assertTrue(c.isFinishing());
		my.resume();
		GridView g = grid(my.get(), 3);
		assertEquals("北京 8 ~ -2℃ 霾", cell(g, 0));
		assertEquals("广州 22 ~ 16℃ 阴", cell(g, 1));
		my.get().findViewById(R.id.imb_edit).performClick();
		idle();
		// Cutting cell 0 removes city 7, so 广州 moves to the front and the table keeps one
		// favourite.
		g.getChildAt(0).findViewById(R.id.cut_city).performClick();
		idle();
		assertEquals("广州 22 ~ 16℃ 阴", cell(grid(my.get(), 2), 0));
		assertEquals(1, City.getMyCityList(c).size());
		my.pause();
		home.resume();
		// Back on home, the pager shows only the remaining city.
		assertEquals(1, ((ViewPager) home.get().findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals("广州", text(home.get().getWindow().getDecorView(), R.id.cityName));
	}

	@Test
	public void gridEditModeOpenAndLeave() throws Exception {
		saveCities(RuntimeEnvironment.getApplication(), 7, 120);
		ActivityController<MyCityListActivity> my = open();
		MyCityListActivity a = my.get();
		GridView g = grid(a, 3);
		assertEquals("北京 8 ~ -2℃ 霾", cell(g, 0));
		assertEquals("上海 12 ~ 7℃ 小雨", cell(g, 1));
		// The last cell is the add cell, a plain TextView.
		assertEquals("+\n添加城市", ((TextView) g.getChildAt(2)).getText().toString());
		View edit = a.findViewById(R.id.imb_edit), ok = a.findViewById(R.id.imb_edit_ok);
		assertEquals(View.GONE, cut(g, 0));
		edit.performClick();
		idle();
		// VISIBLE is 0, so the OR of the three visibilities equals VISIBLE only when all of them
		// are VISIBLE.
		assertEquals(View.VISIBLE, cut(g, 0) | cut(g, 1) | ok.getVisibility());
		assertEquals(View.GONE, edit.getVisibility());
		ok.performClick();
		idle();
		// GONE is 8, so the AND equals GONE only when all three are GONE; a VISIBLE (0) or
		// INVISIBLE (4) among them makes it 0.
		assertEquals(View.GONE, cut(g, 0) & cut(g, 1) & ok.getVisibility());
		// A long click also enters edit mode.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(1), 1, 1);
		idle();
		assertEquals(View.VISIBLE, cut(g, 0) | cut(g, 1));
		// Back first leaves edit mode instead of finishing the activity.
		back(a);
		idle();
		assertEquals(View.GONE, cut(g, 0) & cut(g, 1));
		assertFalse(a.isFinishing());
		// A normal click opens the detail screen, with the city id passed as the string "120".
		g.performItemClick(g.getChildAt(1), 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WeatherDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("120", i.getStringExtra("id"));
		my.pause();
		// Pausing puts the saved cities, with their weather, into WeatherApplication.myCities.
		assertEquals("上海", WeatherApplication.getInstance().myCities.get(1).name);
		String tags = ShadowLog.getLogsForTag("JPushInterface").get(0).msg;
		// The first log line under that tag must list ids 7 and 120, in either order.
		assertTrue(tags, tags.matches("setTags \\[(7, 120|120, 7)\\]"));
	}

	@Test
	public void cityWithoutWeatherAndRecycledAddCell() throws Exception {
		saveCities(RuntimeEnvironment.getApplication(), 7);
		saveUnknownCity(RuntimeEnvironment.getApplication());
		GridView g = grid(open().get(), 3);
		assertEquals("北京 8 ~ -2℃ 霾", cell(g, 0));
		// A city without weather shows its name with empty temperature and weather fields, which
		// leaves two trailing spaces.
		assertEquals("三亚  ", cell(g, 1));
		// Reusing the add cell as convertView for position 0 must still give a city cell, and the
		// cell for the city without weather must stay as it was.
		View v = g.getAdapter().getView(0, g.getChildAt(2), g);
		assertEquals("北京", text(v, R.id.cityName));
		assertEquals("三亚  ", cell(g, 1));
	}

	@Test
	public void keepsAtLeastOneCity() throws Exception {
		ActivityController<MyCityListActivity> my = open();
		MyCityListActivity a = my.get();
		grid(a, 1);
		back(a);
		// With no city saved, back shows a toast and does not finish; the imb_back button does not
		// finish either.
		assertEquals("请选择至少一个城市", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.imb_back).performClick();
		assertFalse(a.isFinishing());
		my.pause();
		// The city is saved while the activity is paused, so the resume reloads the grid with one
		// city and the add cell.
		saveCities(a, 38);
		my.resume();
		GridView g = grid(a, 2);
		a.findViewById(R.id.imb_edit).performClick();
		idle();
		// Cutting the only city is refused: it stays in the grid and in the table.
		g.getChildAt(0).findViewById(R.id.cut_city).performClick();
		idle();
		assertEquals("哈尔滨 -2 ~ -13℃ 阴", cell(grid(a, 2), 0));
		assertEquals(1, City.getMyCityList(a).size());
		// Once a city is kept, imb_back finishes the activity.
		a.findViewById(R.id.imb_back).performClick();
		assertTrue(a.isFinishing());
	}
}
