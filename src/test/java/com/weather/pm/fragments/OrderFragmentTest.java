/*
 * Robolectric tests for the ranking tab. The tab holds two list fragments, tagged OrderAirFragment
 * and OrderPm25Fragment, with twelve cities each and a switch between them. openTab builds
 * HomeActivity once per test, taps the order tab, and waits for both lists; calling it again after
 * leaving the tab checks that the defaults come back. row renders a detached adapter row and joins
 * its rank, city and value. assertColours ties a white switch label to the pane that is shown.
 */
package com.weather.pm.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weather.pm.R;
import com.weather.pm.TestSupport;
import com.weather.pm.activity.HomeActivity;
import com.weather.pm.activity.WeatherDetailActivity;
import com.weather.pm.adapter.OrderCPIAdapter;
import com.weather.pm.beans.OrderCPI;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
	HomeActivity a;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	<T> T pane(String tag) {
		// The cast is unchecked, so a tag of the wrong type fails at the caller's assignment.
		return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	ListView list(String tag) {
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String row(ListView l, int i) {
		// A null convertView builds a fresh row, so no layout pass is needed.
		View r = l.getAdapter().getView(i, null, l);
		return text(r, R.id.number) + " " + text(r, R.id.city) + " " + text(r, R.id.cpi);
	}

	void openTab() throws Exception {
		if (a == null) {
			a = Robolectric.buildActivity(HomeActivity.class).setup().get();
			TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.tab_content) != null);
		}
		a.findViewById(R.id.order).performClick();
		// The pane check comes first, so list is not called while OrderPm25Fragment is missing.
		TestSupport.waitFor(() -> pane("OrderPm25Fragment") != null && list("OrderAirFragment").getCount() == 12
				&& list("OrderPm25Fragment").getCount() == 12);
	}

	int colour(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	void assertColours(int air, int pm) {
		assertEquals(colour(air), ((TextView) a.findViewById(R.id.airText)).getCurrentTextColor());
		assertEquals(colour(pm), ((TextView) a.findViewById(R.id.pmText)).getCurrentTextColor());
		// isShown also needs every ancestor to be visible, so it tells which pane the switch
		// shows.
		assertEquals(air == R.color.white, a.findViewById(R.id.airFragment).isShown());
		assertEquals(pm == R.color.white, a.findViewById(R.id.pm25Fragment).isShown());
	}

	void sortAndOpen(String tag, String first, String second) {
		ListView l = list(tag);
		((View) l.getParent()).findViewById(R.id.imb_paixu).performClick();
		assertEquals(first, row(l, 0));
		assertEquals(second, row(l, 1));
		// After sorting, row 1 is the city with id 7, and its click opens the detail screen with
		// that id.
		l.getAdapter().getView(1, null, l).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeatherDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("7", i.getStringExtra("id"));
	}

	@Test
	public void bothRankingsSortSwitchAndDetail() throws Exception {
		openTab();
		OrderAirFragment air = pane("OrderAirFragment");
		// The dialog is the latest one created, and it is already closed once the lists have
		// loaded.
		assertSame(air.dialog, ShadowDialog.getLatestDialog());
		assertFalse(air.dialog.isShowing());
		ListView l = list("OrderAirFragment");
		assertEquals("1 深圳 35", row(l, 0));
		assertEquals("12 哈尔滨 415", row(l, 11));
		assertTrue(air.getView().findViewById(R.id.titleLayout).isShown());
		assertEquals("北京  空气指数  342", text(air.getView(), R.id.beijing));
		assertColours(R.color.white, R.color.titletextcolor);
		sortAndOpen("OrderAirFragment", "12 哈尔滨 415", "11 北京 342");

		a.findViewById(R.id.pm25Part).performClick();
		assertColours(R.color.titletextcolor, R.color.white);
		l = list("OrderPm25Fragment");
		assertEquals("1 深圳 24", row(l, 0));
		assertEquals("3 广州 44", row(l, 2));
		assertEquals("北京     pm2.5  292", text((View) l.getParent(), R.id.beijing));
		sortAndOpen("OrderPm25Fragment", "12 哈尔滨 365", "11 北京 292");
		a.findViewById(R.id.airPart).performClick();
		assertColours(R.color.white, R.color.titletextcolor);

		// Going home removes the ranking views; openTab must then show the air pane, unsorted,
		// again.
		a.findViewById(R.id.home).performClick();
		TestSupport.waitFor(() -> a.findViewById(R.id.airPart) == null);
		openTab();
		assertEquals("1 深圳 35", row(list("OrderAirFragment"), 0));
		assertColours(R.color.white, R.color.titletextcolor);
	}

	@Test
	public void adapterRankColoursAndIndexBands() {
		// The values pair up around each band edge, so index i falls in band i/2: 0 and 50 give
		// icon_zhishu01, while 501 and -1 both give icon_zhishu07.
		int[] cpi = { 0, 50, 51, 100, 101, 150, 151, 200, 201, 300, 301, 500, 501, -1 };
		// Ranks 1 to 3 each have their own colour, while 4 and 5 share fourthcolor; number is
		// i%5+1, so rank[i%5] matches it.
		int[] rank = { R.color.firstcolor, R.color.secondcolor, R.color.thirdcolor, R.color.fourthcolor, R.color.fourthcolor };
		int[] band = { R.drawable.icon_zhishu01, R.drawable.icon_zhishu02, R.drawable.icon_zhishu03, R.drawable.icon_zhishu04,
				R.drawable.icon_zhishu05, R.drawable.icon_zhishu06, R.drawable.icon_zhishu07 };
		ArrayList<OrderCPI> data = new ArrayList<OrderCPI>();
		for (int i = 0; i < cpi.length; i++) {
			OrderCPI o = new OrderCPI();
			o.number = i % 5 + 1 + "";
			o.city = "北京";
			o.cpi = cpi[i] + "";
			data.add(o);
		}
		Context c = RuntimeEnvironment.getApplication();
		OrderCPIAdapter ad = new OrderCPIAdapter(c);
		ad.setData(data);
		View v = null;
		for (int i = 0; i < cpi.length; i++) {
			// Passing the last row back as convertView checks that a recycled row takes the new
			// colour and background.
			v = ad.getView(i, v, null);
			assertEquals("rank " + data.get(i).number, colour(rank[i % 5]), ((TextView) v.findViewById(R.id.number)).getCurrentTextColor());
			assertEquals("cpi " + cpi[i], band[i / 2], shadowOf(v.findViewById(R.id.rightBackground).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void errorRepliesShowMessageOrFixedToast() throws Exception {
		openTab();
		OrderAirFragment air = pane("OrderAirFragment");
		OrderPm25Fragment pm = pane("OrderPm25Fragment");
		// Showing the dialog by hand first proves that the error path dismisses it.
		air.dialog.show();
		air.onResponse("{\"Status\":1,\"Message\":\"参数错误 orderby\"}", 0);
		assertEquals("参数错误 orderby", ShadowToast.getTextOfLatestToast());
		assertFalse(air.dialog.isShowing());
		air.dialog.show();
		// A body that is not JSON gives a fixed toast instead of a message.
		air.onResponse("<html>502 Bad Gateway</html>", 0);
		assertEquals("服务器连接超时", ShadowToast.getTextOfLatestToast());
		assertFalse(air.dialog.isShowing());
		pm.onResponse("{\"Status\":1,\"Message\":\"缺少参数 orderby\"}", 0);
		assertEquals("缺少参数 orderby", ShadowToast.getTextOfLatestToast());
		// Status 0 with an empty Message gives a different fixed toast.
		pm.onResponse("{\"Status\":0,\"Message\":\"\"}", 0);
		assertEquals("服务器当前无法访问", ShadowToast.getTextOfLatestToast());
		// None of the error replies changes the twelve loaded rows.
		assertEquals(12, list("OrderPm25Fragment").getCount());
	}
}
