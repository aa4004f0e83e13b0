// Stand-in for the Android host: Robolectric launches HomeActivity, the launcher activity, against
// the stand-in API server, on a phone whose location service knows where it is (-Dlat, -Dlng),
// and prints what the home screen shows.
package com.weather.pm.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weather.pm.Constants;
import com.weather.pm.R;
import com.weather.pm.activity.HomeActivity;
import com.weather.pm.beans.City;
import com.weather.pm.stubserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * -Dcities=7,120 also saves those cities as the user's, starts the app again and prints its pages.
 * Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(ApiServer.portOf(Constants.HOST));
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
					android.Manifest.permission.ACCESS_COARSE_LOCATION);
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(Double.parseDouble(System.getProperty("lat", "39.9")));
			location.setLongitude(Double.parseDouble(System.getProperty("lng", "116.4")));
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
			ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
			print(home.get());
			String cities = System.getProperty("cities", "");
			if (!cities.isEmpty()) {
				for (String id : cities.split(",")) {
					City.setCityIsLove(app, Integer.parseInt(id.trim()));
				}
				home.pause().stop().destroy();
				print(Robolectric.buildActivity(HomeActivity.class).setup().get());
			}
		} finally {
			server.stop();
		}
	}

	private static void print(HomeActivity activity) throws InterruptedException {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		for (int i = 0; i < 200 && (pager == null || pager.getAdapter() == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
			pager = (ViewPager) activity.findViewById(R.id.viewPager);
		}
		if (pager == null || pager.getAdapter() == null) {
			System.out.println("The home screen shows no weather page.");
			return;
		}
		int count = pager.getAdapter().getCount();
		System.out.println("Home screen: " + count + " page(s)");
		for (int i = 0; i < count; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			String city = ((TextView) activity.findViewById(R.id.cityName)).getText().toString();
			View page = null;
			for (int c = 0; c < pager.getChildCount(); c++) {
				if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
					page = pager.getChildAt(c);
				}
			}
			System.out.println("  " + city + ": " + text(page, R.id.temperature) + ", "
					+ text(page, R.id.temperatureWord) + ", AQI " + text(page, R.id.pmText));
		}
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
