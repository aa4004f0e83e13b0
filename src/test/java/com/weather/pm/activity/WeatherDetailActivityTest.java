/*
 * Robolectric tests for the weather detail screen. The screen is fed three ways: an "id" extra
 * that the activity fetches itself, an intent from the home page with no id, and a serialized
 * Weather in a "weather" bundle. byId waits until weathers is set or a toast appears, so error
 * paths return too. Images are checked by the drawable resource their background came from. share
 * opens the share popup, taps one target, checks that the popup closed, and returns the activity
 * started, or null.
 */
package com.weather.pm.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weather.pm.R;
import com.weather.pm.TestSupport;
import com.weather.pm.beans.Weather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	private WeatherDetailActivity open(Intent i) {
		// setup() runs create through resume, so the views are filled before the test reads them.
		return Robolectric.buildActivity(WeatherDetailActivity.class, i).setup().get();
	}

	private WeatherDetailActivity byId(String id) throws Exception {
		WeatherDetailActivity a = open(new Intent().putExtra("id", id));
		// A toast also ends the wait, because an unknown or malformed id never sets weathers.
		TestSupport.waitFor(() -> a.weathers != null || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	private static String text(WeatherDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int res(WeatherDetailActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	private void install(String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		// Registering the package makes the shadow package manager report it as installed; until
		// then the app treats that share target as missing.
		shadowOf(app.getPackageManager()).installPackage(p);
	}

	private Intent share(WeatherDetailActivity a, int button) {
		a.findViewById(R.id.imb_share).performClick();
		PopupWindow w = shadowOf(app).getLatestPopupWindow();
		assertTrue(w.isShowing());
		w.getContentView().findViewById(button).performClick();
		assertFalse(w.isShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsCityFetchedById() throws Exception {
		WeatherDetailActivity a = byId("7");
		assertEquals("北京", text(a, R.id.tv_title));
		String[][] days = { { "今天", "8 ~ -2℃" }, { "周二", "9 ~ -1℃" }, { "周三", "7 ~ -4℃" }, { "周四", "10 ~ -2℃" } };
		int[] up = { R.id.topUptext1, R.id.topUptext2, R.id.topUptext3, R.id.topUptext4 };
		int[] down = { R.id.topDwonText1, R.id.topDwonText2, R.id.topDwonText3, R.id.topDwonText4 };
		for (int i = 0; i < 4; i++) {
			assertEquals(days[i][0], text(a, up[i]));
			assertEquals(days[i][1], text(a, down[i]));
		}
		// Only the first and last small icons and the big current icon are compared.
		assertEquals(R.drawable.small_2, res(a, R.id.topUpImage1));
		assertEquals(R.drawable.small_0, res(a, R.id.topUpImage4));
		assertEquals(R.drawable.big_2, res(a, R.id.icon_weather_now));
		assertEquals("beijing\n周一 03月10日\n农历 二月初十", text(a, R.id.date));
		assertEquals("8 ~ -2℃", text(a, R.id.temperature));
		assertEquals("霾", text(a, R.id.temperatureWord));
		assertEquals("342", text(a, R.id.pmText));
		// AQI 342 gives air_level_5, as 300 does in aqiBandsPickHomePageIcons.
		assertEquals(R.drawable.air_level_5, res(a, R.id.iconPm));
		assertEquals("尾号限行 1和6", text(a, R.id.limitText));
		assertEquals("微风", text(a, R.id.windDirection));
		assertEquals("32%", text(a, R.id.humidity));
		assertEquals("不宜", text(a, R.id.lifeUptext1));
		assertEquals("较不宜", text(a, R.id.lifeUptext2));
		assertEquals("易发", text(a, R.id.lifeUptext3));
		assertEquals("冷", text(a, R.id.lifeUptext4));
		assertEquals("穿衣", text(a, R.id.lifeDowntext4));
		String[] pol = { "292", "355", "45", "12", "98", "2.8" };
		int[] pid = { R.id.pm25Value, R.id.pm10Value, R.id.so2, R.id.o3Value, R.id.no2Value, R.id.coValue };
		for (int i = 0; i < 6; i++)
			assertEquals(pol[i], text(a, pid[i]));
		// The content of the legend dialog starts with a TextView that lists the bands from 0-50
		// upward.
		a.findViewById(R.id.markIcon).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(((TextView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getText()
				.toString().contains("0-50 优"));
	}

	@Test
	public void showsWeatherOfHomePage() throws Exception {
		// City 120 is saved so the home page shows it; the detail intent carries no id, and the
		// views are read without waiting.
		TestSupport.saveCities(app, 120);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> home.findViewById(R.id.bottomLayout) != null);
		home.findViewById(R.id.bottomLayout).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertNull(i.getStringExtra("id"));
		WeatherDetailActivity a = open(i);
		assertEquals("上海", text(a, R.id.tv_title));
		assertEquals("12 ~ 7℃", text(a, R.id.topDwonText1));
		assertEquals("15 ~ 7℃", text(a, R.id.topDwonText4));
		assertEquals("88", text(a, R.id.pmText));
		assertEquals(R.drawable.air_level_2, res(a, R.id.iconPm));
		assertEquals(R.drawable.big_10, res(a, R.id.icon_weather_now));
	}

	@Test
	public void aqiBandsPickHomePageIcons() throws Exception {
		Weather w = byId("126").weathers.get(0);
		// Bands on this path: 249 gives air_level_7, 250 and 299 give air_level_3, and 300 gives
		// air_level_5, so the edges are at 250 and 300.
		int[][] bands = { { 249, R.drawable.air_level_7 }, { 250, R.drawable.air_level_3 },
				{ 299, R.drawable.air_level_3 }, { 300, R.drawable.air_level_5 } };
		for (int[] b : bands) {
			// Only aqi changes; each pass reopens the activity with the Weather serialized in the
			// bundle.
			w.pm25Mode.aqi = b[0] + "";
			Bundle bundle = new Bundle();
			bundle.putSerializable("weather", w);
			WeatherDetailActivity a = open(new Intent().putExtra("weather", bundle));
			assertEquals(b[0] + "", text(a, R.id.pmText));
			assertEquals("aqi " + b[0], b[1], res(a, R.id.iconPm));
		}
	}

	@Test
	public void shareButtonsReachTheirApps() throws Exception {
		// Only this package is installed, so the first two targets reach it while share_weibo
		// still finds its app missing.
		install("com.tencent.mm");
		WeatherDetailActivity a = byId("7");
		for (int scene = 0; scene < 2; scene++) {
			Intent i = share(a, scene == 0 ? R.id.share_weixin : R.id.share_weixinpengyou);
			assertEquals("com.tencent.mm", i.getPackage());
			// scene equals the loop index: 0 for share_weixin and 1 for share_weixinpengyou.
			assertEquals(scene, i.getIntExtra("scene", -1));
			assertEquals("北京 霾 8 ~ -2℃", i.getStringExtra("title"));
			assertTrue(i.getStringExtra("text").contains("北风3-4级"));
			assertEquals("http://www.weather-service.example/", i.getStringExtra("link"));
		}
		assertNull(share(a, R.id.share_weibo));
		assertEquals(app.getString(R.string.weibosdk_demo_not_support_api_hint), ShadowToast.getTextOfLatestToast());
		install("com.sina.weibo");
		Intent i = share(a, R.id.share_weibo);
		assertEquals("com.sina.weibo", i.getPackage());
		// Once its app is installed, share_weibo sends one EXTRA_TEXT that joins the city, today's
		// and tomorrow's summaries, and the link.
		assertEquals("北京 今天霾,8 ~ -2℃,微风;[明天]多云,9 ~ -1℃,北风3-4级http://www.weather-service.example/",
				i.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void unknownOrBadIdShowsToast() throws Exception {
		WeatherDetailActivity a = byId("9999");
		assertEquals("该城市暂不支持查询", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.tv_title));
		// Clearing the toasts first keeps byId("abc") from returning on the old toast before the
		// new one shows.
		ShadowToast.reset();
		byId("abc");
		assertEquals("参数错误 idList", ShadowToast.getTextOfLatestToast());
	}
}
