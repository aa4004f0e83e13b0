/*
 * Robolectric tests of CityListActivity: the city list loaded into the table, picking a city from
 * the list or from a shortcut button, the search box, and the SideBar with its popup letter.
 * open(count) builds a new activity and waits until the list is laid out with count rows. row(i)
 * renders the visible child i as "letter:name" when that row heads a letter group, and as the name
 * alone otherwise.
 */
package com.weather.pm.activity;

import static com.weather.pm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weather.pm.R;
import com.weather.pm.beans.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {
	ActivityController<CityListActivity> c;
	CityListActivity a;
	ListView lv;

	@Before
	public void setUp() throws Exception {
		server();
	}

	/**
	 * Each call replaces c, a and lv with a new activity.
	 */
	void open(int count) throws Exception {
		c = Robolectric.buildActivity(CityListActivity.class).setup();
		a = c.get();
		lv = (ListView) a.findViewById(R.id.lv_city);
		// Waiting until no layout is pending means getChildAt reflects the current adapter
		// contents.
		waitFor(() -> lv.getAdapter().getCount() == count && lv.getChildCount() > 0 && !lv.isLayoutRequested());
	}

	String row(int i) {
		View v = lv.getChildAt(i);
		View h = v.findViewById(R.id.ll_firstLetter);
		return (h.getVisibility() == View.VISIBLE ? MyCityListActivityTest.text(v, R.id.tv_firstLetter) + ":" : "")
				+ MyCityListActivityTest.text(v, R.id.tvCity);
	}

	@Test
	public void listFromServerThenTableAndChoose() throws Exception {
		open(12);
		assertEquals(12, City.getCityList(a).size());
		// Only the first row of a letter group shows its letter, so 成都 shows C and 重庆, which
		// shares C, shows none.
		assertEquals("B:北京 C:成都 重庆 G:广州", row(0) + " " + row(1) + " " + row(2) + " " + row(3));
		// Picking row 0 finishes the screen and saves city 7 as the first favourite.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(a.isFinishing());
		assertEquals(7, City.getMyCityList(a).get(0).id);
		open(12);
		assertEquals("B:北京 C:成都 重庆 G:广州", row(0) + " " + row(1) + " " + row(2) + " " + row(3));
		// With 7 saved, its shortcut button is disabled and shows btn_selected; the 上海 button
		// still works and adds a second favourite.
		View bj = a.findViewById(R.id.beijing), sh = a.findViewById(R.id.shanghai);
		assertFalse(bj.isClickable());
		assertEquals(R.drawable.btn_selected, shadowOf(bj.getBackground()).getCreatedFromResId());
		assertTrue(sh.isClickable());
		sh.performClick();
		assertTrue(a.isFinishing());
		assertEquals(2, City.getMyCityList(a).size());
	}

	@Test
	public void searchFiltersAndRestores() throws Exception {
		open(12);
		EditText et = (EditText) a.findViewById(R.id.et_search);
		a.findViewById(R.id.imb_search).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_title).getVisibility());
		// Filtering on 州 leaves two rows, and each of them heads its own letter group.
		et.setText("州");
		waitFor(() -> lv.getChildCount() == 2);
		assertEquals("G:广州 H:杭州", row(0) + " " + row(1));
		// Clearing the search empties the box and brings back all 12 rows.
		a.findViewById(R.id.imb_clear).performClick();
		assertEquals("", et.getText().toString());
		assertEquals(12, lv.getAdapter().getCount());
		et.setText("上");
		// This filter takes effect without running the looper.
		assertEquals(1, lv.getAdapter().getCount());
		// Cancel restores the full list and the title bar and hides the search bar.
		a.findViewById(R.id.bt_cance).performClick();
		assertEquals(12, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_title).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_search).getVisibility());
	}

	@Test
	public void sideBarMovesListToLetter() throws Exception {
		open(12);
		View bar = a.findViewById(R.id.sideBar);
		TextView pop = null;
		// The popup letter is a TextView added straight to the window manager; the loop keeps the
		// last one it finds.
		ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews())
			if (v instanceof TextView) pop = (TextView) v;
		// Takes the bar's height as the screen height less 90 dp, split into 26 rows; 7.5 rows
		// down lands in the middle of index 7, which is H.
		float letter = (a.getResources().getDisplayMetrics().heightPixels - 90 * a.getResources().getDisplayMetrics().density) / 26;
		touch(bar, MotionEvent.ACTION_DOWN, letter * 7.5f);
		waitFor(() -> !lv.isLayoutRequested());
		assertEquals("H", pop.getText().toString());
		assertEquals(View.VISIBLE, pop.getVisibility());
		// Four rows come before H (北京, 成都, 重庆, 广州), so 哈尔滨 at position 4 becomes the first visible
		// row.
		assertEquals(4, lv.getFirstVisiblePosition());
		assertEquals("H:哈尔滨", row(0));
		// No city starts with A, so the popup shows A while the list is expected to stay at
		// position 4.
		touch(bar, MotionEvent.ACTION_MOVE, letter * 0.5f);
		waitFor(() -> !lv.isLayoutRequested());
		assertEquals("A", pop.getText().toString());
		assertEquals(4, lv.getFirstVisiblePosition());
		touch(bar, MotionEvent.ACTION_UP, letter * 0.5f);
		assertEquals(View.INVISIBLE, pop.getVisibility());
		// Destroying the activity must take the popup out of the window manager.
		c.pause().stop().destroy();
		assertFalse(wm.getViews().contains(pop));
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}
}
