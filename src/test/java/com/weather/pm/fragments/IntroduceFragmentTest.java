/*
 * Robolectric tests for the introduce tab, a pull-to-refresh list of apps loaded ten rows per
 * page. setUp opens the tab, waits for the first page, and drains the activities already started
 * so that each test sees only its own. row scrolls to a position, idles the main looper so the row
 * is laid out, and converts the position to a child index. touch feeds raw motion events to the
 * refresh container.
 */
package com.weather.pm.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.weather.pm.R;
import com.weather.pm.TestSupport;
import com.weather.pm.activity.HomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroduceFragmentTest {
	HomeActivity a;
	ViewGroup ptr;
	ListView list;
	ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.tab_content) != null);
		a.findViewById(R.id.introduce).performClick();
		TestSupport.waitFor(() -> (ptr = (ViewGroup) a.findViewById(R.id.pull_refresh_list)) != null);
		// Child 0 of the refresh container is the header TextView and child 1 is the list.
		list = (ListView) ptr.getChildAt(1);
		TestSupport.waitFor(() -> list.getCount() == 10);
		while (app.getNextStartedActivity() != null);
	}

	View row(int p) {
		list.setSelection(p);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are numbered from the first visible position, so position p is child p minus
		// that position.
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	String now() {
		return DateUtils.formatDateTime(a, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}

	void touch(int action, int y) {
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void pagesAndRefresh() throws Exception {
		View r = row(0);
		assertEquals("空气管家", text(r, R.id.title123));
		assertEquals("实时空气质量与健康提醒", text(r, R.id.content));
		NetworkImageView icon = (NetworkImageView) r.findViewById(R.id.iconApp);
		TestSupport.waitFor(() -> {
			// The icon loads asynchronously, so each poll advances the main looper by 100 ms to
			// let the image reach the view.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return icon.getDrawable() != null;
		});
		assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		// Reaching row 9, the last of the ten, loads the next page and brings the count to 13
		// rows.
		row(9);
		TestSupport.waitFor(() -> list.getCount() == 13);
		assertEquals("骑行伴侣", text(row(12), R.id.title123));
		row(0);
		String before = now();
		// Dragging from y=10 to y=300 at the top of the list pulls far enough to start a refresh.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 300);
		touch(MotionEvent.ACTION_UP, 300);
		TextView header = (TextView) ptr.getChildAt(0);
		assertEquals(View.VISIBLE, header.getVisibility());
		String label = header.getText().toString();
		// Either time passes, since the minute may change between taking before and setting the
		// label.
		assertTrue(label, label.equals(before) || label.equals(now()));
		// The refresh reloads the first page, taking the list from 13 rows back to 10, then hides
		// the header.
		TestSupport.waitFor(() -> list.getCount() == 10 && header.getVisibility() == View.GONE);
		assertEquals("空气管家", text(row(0), R.id.title123));
	}

	@Test
	public void downloadCounted() throws Exception {
		// The count is read first so that the check is relative to earlier clicks.
		int n = TestSupport.server().clicks("1001");
		row(0).findViewById(R.id.rightIcon).performClick();
		Intent i = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://apps.example/dl/1001.apk", i.getDataString());
		TestSupport.waitFor(() -> TestSupport.server().clicks("1001") == n + 1);
	}

	@Test
	public void noLinkAndErrorToasts() throws Exception {
		int t = ShadowToast.shownToastCount();
		// This click shows a toast and starts nothing; scrolling to row 9 also loads the next
		// page.
		row(9).findViewById(R.id.rightIcon).performClick();
		assertEquals(t + 1, ShadowToast.shownToastCount());
		TestSupport.waitFor(() -> list.getCount() == 13);
		assertEquals("水质查询", text(row(10), R.id.title123));
		row(10).findViewById(R.id.rightIcon).performClick();
		assertEquals(t + 2, ShadowToast.shownToastCount());
		assertNull(app.getNextStartedActivity());
		IntroduceFragment f = (IntroduceFragment) a.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		// An error reply shows its Message and leaves the 13 rows in place.
		f.onResponse("{\"Status\":1,\"Message\":\"参数错误 index\"}", 0);
		assertEquals("参数错误 index", ShadowToast.getTextOfLatestToast());
		assertEquals(13, list.getCount());
	}
}
