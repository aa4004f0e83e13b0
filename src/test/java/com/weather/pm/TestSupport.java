package com.weather.pm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.weather.pm.beans.City;
import com.weather.pm.stubserver.ApiServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Starts the stand-in API server once on HOST's port and waits for replies on the main looper. */
public final class TestSupport {
	/**
	 * Static, so every test class in the JVM shares one server until stopServer.
	 */
	private static ApiServer server;

	public static ApiServer server() throws IOException {
		if (server == null) {
			// The port comes from Constants.HOST, so the app's requests reach this server
			// unchanged.
			server = ApiServer.start(ApiServer.portOf(Constants.HOST));
		}
		return server;
	}

	public static void stopServer() {
		server.stop();
		server = null;
	}

	/** Runs the main looper until done holds, for at most about ten seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 500 rounds of a 20 ms sleep come to about ten seconds.
		for (int i = 0; i < 500; i++) {
			// The looper idles before each check, so queued responses are delivered first.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Fills the city table with the four shortcut cities and saves the given ids as favourites. */
	public static void saveCities(Context context, int... ids) {
		ArrayList<City> cities = new ArrayList<City>();
		Object[][] rows = { { 7, "北京", 'B' }, { 38, "哈尔滨", 'H' }, { 120, "上海", 'S' }, { 126, "深圳", 'S' } };
		for (Object[] row : rows) {
			City city = new City();
			city.id = (Integer) row[0];
			city.name = (String) row[1];
			city.firstLetter = (Character) row[2];
			cities.add(city);
		}
		// Rows are inserted before favourites are marked, because setCityIsLove acts on rows
		// already present.
		City.insertCityList(context, cities);
		for (int id : ids) {
			City.setCityIsLove(context, id);
		}
	}

	/** Saves a favourite that the server has no weather for, as a city table row of its own. */
	public static void saveUnknownCity(Context context) {
		City x = new City();
		x.id = 999;
		x.name = "三亚";
		x.firstLetter = 'S';
		City.insertCityList(context, new ArrayList<City>(Arrays.asList(x)));
		City.setCityIsLove(context, 999);
	}
}
