// Stand-in for the app's data API server (Constants.HOST), which can't be had. It answers the
// app's requests from stubs/server/api-data.json, computing each reply from the data and the request.
package com.weather.pm.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	private final JSONObject data;
	private final HttpServer server;
	private final ExecutorService pool;
	private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

	private ApiServer(int port, JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "ApiServer");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	public static ApiServer start(int port) throws IOException {
		String f = System.getProperty("pm.data", "stubs/server/api-data.json");
		try {
			return new ApiServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException("bad data file " + f, e);
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public int clicks(String appId) {
		return clicks.getOrDefault(appId, 0);
	}

	public static int portOf(String host) {
		int p = URI.create(host.contains("://") ? host : "http://" + host).getPort();
		return p > 0 ? p : 18765;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : portOf(System.getProperty("pm.host", "127.0.0.1:18765"));
		start(port);
		System.out.println("ApiServer on 127.0.0.1:" + port);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) host = "127.0.0.1:" + server.getAddress().getPort();
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Object r;
			switch (path) {
			case "/Citys/GetAllArea": r = areas(); break;
			case "/pm25/GetPmWeatherList": r = weatherList(q); break;
			case "/pm25/GetRanklists": r = rank(q); break;
			case "/pm25/ReverseGeocoding": r = nearest(q); break;
			case "/AppInfo/GetRecommendAppInfos": r = apps(q, host); break;
			case "/Appinfo/ClickAppInfo": r = click(q); break;
			default:
				JSONObject a = path.startsWith("/AppLogo/") && path.endsWith(".png") ? app(path.substring(9, path.length() - 4)) : null;
				if (a == null) {
					code = 404;
					throw new IllegalArgumentException("没有此接口 " + path);
				}
				r = png(Integer.parseInt(a.getString("c"), 16));
				type = "image/png";
			}
			body = r instanceof byte[] ? (byte[]) r : reply(0, "", r);
		} catch (IllegalArgumentException e) {
			body = reply(1, e.getMessage(), null);
		} catch (Exception e) {
			code = 500;
			body = reply(1, "服务器错误 " + e, null);
		}
		send(ex, code, type, body);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static byte[] reply(int status, String msg, Object result) {
		try {
			JSONObject o = new JSONObject().put("Status", status).put("Message", msg);
			if (result != null) o.put("Result", result);
			return o.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) for (String kv : raw.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) m.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
		return m;
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String need(Map<String, String> q, String k) {
		String v = q.get(k);
		if (v == null) throw new IllegalArgumentException("缺少参数 " + k);
		return v.trim();
	}

	private static int num(Map<String, String> q, String k, int min, int max) {
		try {
			int v = Integer.parseInt(need(q, k));
			if (v >= min && v <= max) return v;
		} catch (NumberFormatException e) {
		}
		throw new IllegalArgumentException("参数错误 " + k);
	}

	private List<JSONObject> list(String key) throws JSONException {
		JSONArray a = data.getJSONArray(key);
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private JSONObject app(String id) throws JSONException {
		for (JSONObject a : list("apps")) if (a.getString("id").equals(id)) return a;
		return null;
	}

	private JSONArray areas() throws JSONException {
		List<JSONObject> l = list("cities");
		l.sort(Comparator.comparing((JSONObject c) -> c.optString("fc")).thenComparingInt(c -> c.optInt("id")));
		JSONArray out = new JSONArray();
		for (JSONObject c : l) out.put(new JSONObject().put("Id", c.getInt("id")).put("AreaName", c.getString("name")).put("FirstChar", c.getString("fc")));
		return out;
	}

	private String weatherList(Map<String, String> q) throws JSONException {
		JSONArray out = new JSONArray();
		for (String s : need(q, "idList").split(",")) {
			if (s.trim().isEmpty()) continue;
			int id;
			try {
				id = Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("参数错误 idList");
			}
			for (JSONObject c : list("cities")) if (c.getInt("id") == id) out.put(weather(c));
		}
		return out.toString();
	}

	/**
	 * Every date here, with datetime and lunar, is read fixed from the data file, so unlike a live
	 * weather service the forecast never moves on with the calendar.
	 */
	private JSONObject weather(JSONObject c) throws JSONException {
		JSONArray air = c.getJSONArray("air"), dates = data.getJSONArray("dates"), cd = c.getJSONArray("days");
		JSONArray days = new JSONArray(), idx = new JSONArray(), defs = data.getJSONArray("index"), zs = c.getJSONArray("zs");
		for (int i = 0; i < cd.length(); i++) {
			JSONArray w = cd.getJSONArray(i);
			days.put(new JSONObject().put("date", dates.getString(i)).put("weather", w.getString(0))
					.put("dayPictureUrl", data.getString("picBase") + w.getString(1) + ".png").put("wind", w.getString(2)).put("temperature", w.getString(3)));
		}
		for (int i = 0; i < defs.length(); i++) {
			JSONObject f = defs.getJSONObject(i);
			String z = zs.getString(i);
			idx.put(new JSONObject().put("title", f.getString("title")).put("zs", z).put("tipt", f.getString("tipt")).put("des", f.getJSONObject("des").getString(z)));
		}
		int aqi = air.getInt(0), band = aqi <= 200 ? Math.max(0, (aqi - 1) / 50) : aqi <= 300 ? 4 : 5;
		String[] k = {"Pm25", "Pm10", "So2", "O3", "No2", "Co"};
		JSONObject pm = new JSONObject();
		for (int i = 0; i < k.length; i++) pm.put(k[i], air.getString(i + 1));
		pm.put("quality", data.getJSONArray("quality").getString(band)).put("level", data.getJSONArray("level").getString(band))
				.put("datetime", data.getString("datetime")).put("position_name", c.getString("en")).put("aqi", String.valueOf(aqi));
		JSONObject res = new JSONObject().put("currentCity", c.getString("name")).put("pm25", air.getString(1))
				.put("humidity", c.getString("hum")).put("weather_data", days).put("index", idx);
		return new JSONObject().put("CityWeather", new JSONObject().put("results", new JSONArray().put(res)))
				.put("trafficControl", c.getString("tc")).put("lunar", data.getString("lunar")).put("Pm25Model", pm);
	}

	private JSONObject rank(Map<String, String> q) throws JSONException {
		int f = Arrays.asList("aqi", "pm25").indexOf(need(q, "orderby"));
		if (f < 0) throw new IllegalArgumentException("参数错误 orderby");
		Comparator<JSONObject> cmp = Comparator.comparingInt(c -> c.optJSONArray("air").optInt(f));
		if (num(q, "sort", 0, 1) == 1) cmp = cmp.reversed();
		List<JSONObject> l = list("cities");
		l.sort(cmp.thenComparingInt(c -> c.optInt("id")));
		JSONArray items = new JSONArray();
		for (JSONObject c : l) {
			JSONArray a = c.getJSONArray("air");
			items.put(new JSONObject().put("AreaName", c.getString("name")).put("AreaId", c.getInt("id")).put("Aqi", a.getInt(0)).put("Pm25", a.getInt(1)));
		}
		return new JSONObject().put("ItemList", items);
	}

	private int nearest(Map<String, String> q) throws JSONException {
		double la = Math.toRadians(coord(q, "lat", 90)), ln = coord(q, "lng", 180), best = Double.MAX_VALUE;
		int id = -1;
		for (JSONObject c : list("cities")) {
			double p = Math.toRadians(c.getDouble("lat")), dl = Math.toRadians(c.getDouble("lng") - ln);
			double d = Math.acos(Math.min(1, Math.sin(la) * Math.sin(p) + Math.cos(la) * Math.cos(p) * Math.cos(dl)));
			if (d < best) {
				best = d;
				id = c.getInt("id");
			}
		}
		return id;
	}

	private static double coord(Map<String, String> q, String k, double max) {
		try {
			double v = Double.parseDouble(need(q, k));
			if (Math.abs(v) <= max) return v;
		} catch (NumberFormatException e) {
		}
		throw new IllegalArgumentException("参数错误 " + k);
	}

	private JSONArray apps(Map<String, String> q, String host) throws JSONException {
		int index = num(q, "index", 0, 100000), size = num(q, "pageSize", 1, 1000), dev = num(q, "deviceType", 0, 100000);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : list("apps")) if (a.getInt("dev") == dev) l.add(a);
		JSONArray out = new JSONArray();
		for (int i = (int) Math.min(l.size(), (long) index * size); i < l.size() && i < (long) index * size + size; i++) {
			JSONObject a = l.get(i);
			out.put(new JSONObject().put("AppId", a.getInt("id")).put("AppName", a.getString("name")).put("AppSummary", a.getString("sum"))
					.put("AppLogo", "http://" + host + "/AppLogo/" + a.getString("id") + ".png").put("DownLoadLink", a.getString("link")));
		}
		return out;
	}

	private int click(Map<String, String> q) throws JSONException {
		String id = need(q, "AppId");
		num(q, "DeviceTypeId", 0, 100000);
		if (app(id) == null) throw new IllegalArgumentException("参数错误 AppId");
		return clicks.merge(id, 1, Integer::sum);
	}

	private static byte[] png(int rgb) throws IOException {
		int n = 48;
		ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			for (int y = 0; y < n; y++) {
				d.write(0);
				for (int x = 0; x < n; x++) d.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
			}
		}
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(b);
		d.writeInt(b.length);
		d.write(t);
		d.write(b);
		d.writeInt((int) crc.getValue());
	}
}
