/*
 * Robolectric checks of the rules behind the home pages. IconUtils must map a weather image name
 * taken from a URL to a pair of small and big icons. Each page must pick the right AQI icon for
 * its value. The City table must follow its rules for inserting rows and for favourites. The
 * helpers come from HomeActivityTest.
 */
package com.weather.pm;

import static com.weather.pm.HomeActivityTest.*;
import static com.weather.pm.R.drawable.*;
import static com.weather.pm.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.weather.pm.activity.HomeActivity;
import com.weather.pm.beans.City;
import com.weather.pm.utils.IconUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
	@Test
	public void iconNameMapsToIcons() {
		// Names in n line up by index with the icon pairs in ids; several names share a pair, such
		// as indices 5 and 6 on small_10/big_10 and indices 9 to 12 on small_5/big_5.
		String[] n = { "qing", "duoyun", "yin", "leizhenyu", "yujiaxue", "xiaoyu", "zhenyu", "zhongyu", "dayu", "xiaoxue",
				"zhongxue", "daxue", "zhenxue", "wu", "dongyu", "mai", "qingzhuanyin" };
		int[][] ids = { { small_0, big_0 }, { small_14, big_14 }, { small_13, big_13 }, { small_7, big_7 }, { small_6, big_6 },
				{ small_10, big_10 }, { small_10, big_10 }, { small_9, big_9 }, { small_8, big_8 }, { small_5, big_5 },
				{ small_5, big_5 }, { small_5, big_5 }, { small_5, big_5 }, { small_3, big_3 }, { small_16, big_16 },
				{ small_2, big_2 }, { small_1, big_1 } };
		for (int i = 0; i < n.length; i++)
			assertArrayEquals(n[i], ids[i], IconUtils.getIconId(IconUtils.getIconName("http://weather.example/images/day/" + n[i] + ".png")));
	}

	@Test
	public void aqiBandsPickTheirIcon() throws Exception {
		// There is no @Before in this class, so the server is started here.
		TestSupport.server();
		ActivityController<HomeActivity> c = filled();
		// Seven favourites give seven pages, one for each AQI value below.
		for (int id : new int[] { 126, 120, 88, 21, 20, 130, 7 })
			City.setCityIsLove(c.get(), id);
		c.visible();
		ViewPager p = (ViewPager) c.get().findViewById(R.id.viewPager);
		waitFor(() -> p.getAdapter() != null);
		// An off-screen limit of 7 makes the pager build every page view, so page() can find them
		// all.
		p.setOffscreenPageLimit(7);
		idle();
		// AQI values and icons line up by index, and pages are matched by their AQI text, not by
		// their position.
		String[] aqi = { "35", "88", "118", "168", "226", "268", "342" };
		int[] icon = { air_level_4, air_level_2, air_level_1, air_level_6, air_level_7, air_level_3, air_level_5 };
		for (int i = 0; i < aqi.length; i++)
			assertEquals(aqi[i], icon[i], shadowOf(((ImageView) page(p, aqi[i]).findViewById(R.id.iconPm)).getBackground()).getCreatedFromResId());
	}

	@Test
	public void cityTable() {
		Context c = RuntimeEnvironment.getApplication();
		ArrayList<City> l = new ArrayList<City>();
		for (int i = 1; i <= 52; i++) {
			City x = new City();
			x.id = i;
			x.name = "c" + i;
			x.firstLetter = 'C';
			l.add(x);
		}
		// Fifty rows go in first, then a fifty-first row is added; the insert onto 51 rows after
		// that is expected to leave the count at 51.
		City.insertCityList(c, new ArrayList<City>(l.subList(0, 50)));
		City.insertCityList(c, new ArrayList<City>(l.subList(50, 51)));
		assertEquals(51, City.getCityList(c).size());
		City.insertCityList(c, new ArrayList<City>(l.subList(51, 52)));
		assertEquals(51, City.getCityList(c).size());
		// Cities 7, 30 and 51 become favourites and 30 is removed again, leaving 7 and 51.
		City.setCityIsLove(c, 7);
		City.setCityIsLove(c, 30);
		City.setCityIsLove(c, 51);
		City.cancelCityIsLove(c, 30);
		StringBuilder sb = new StringBuilder();
		for (City x : City.getMyCityList(c)) sb.append(x.id).append(x.name).append(x.isLove).append(' ');
		// The favourites list gives them in id order, and the full table must also count exactly
		// two.
		assertEquals("7c7true 51c51true ", sb.toString());
		int loved = 0;
		for (City x : City.getCityList(c)) loved += x.isLove ? 1 : 0;
		assertEquals(2, loved);
	}
}
