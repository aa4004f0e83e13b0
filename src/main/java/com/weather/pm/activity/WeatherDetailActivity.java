/*
 * Shows a detailed weather page for one city and lets the user share a summary of it to WeChat or
 * Weibo. The data comes from one of two places: an intent carrying an "id" starts an HTTP request
 * whose JSON reply onResponse(String,int) parses into Weather objects, while any other intent must
 * carry a serialized Weather under the bundle extra "weather". Either way the weather field is set
 * before initView fills the views, and the share buttons read that same field. Clicks on the page,
 * in the share popup and on the mark icon all go through onClick.
 */
package com.weather.pm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.weather.pm.BaseActivity;
import com.weather.pm.Constants;
import com.weather.pm.R;
import com.weather.pm.WeatherApplication;
import com.weather.pm.beans.Weather;
import com.weather.pm.utils.IconUtils;
import com.weather.pm.utils.VolleyTool;
import com.weather.pm.utils.WXShareUtil;
import com.weather.pm.utils.WeiBoShareUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气的详情,显示天气的各种信息
 * 
 */
public class WeatherDetailActivity extends BaseActivity implements
		View.OnClickListener, IWeiboHandler.Response, VolleyTool.HTTPListener {
	private ImageButton goBack;
	private ImageButton share;
	/**
	 * Rebuilt by createPopup on every share tap. The share branches of onClick dismiss it, which
	 * assumes the popup was shown, because those buttons exist only inside its content view.
	 */
	private PopupWindow popupWindow;
	/**
	 * The single Weather that is displayed and shared. It is set from the intent or from the first
	 * parsed result, and must be non-null before initView runs.
	 */
	private Weather weather = null;
	/**
	 * Rebuilt on each successful response, and only element 0 is ever displayed.
	 */
	ArrayList<Weather> weathers = null;
	/**
	 * Static, so it is shared by every instance. onCreate replaces it, and onNewIntent reuses
	 * whatever was last created.
	 */
	public static IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFullScreen();
		setContentView(R.layout.weather_detail_activity);
		// With an id, the views stay empty and no click listeners are attached until the response
		// arrives, since initView is what wires them. Without an id, the bundle extra "weather"
		// must exist, or getBundleExtra returns null and the cast line throws.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("id")) {
			String id = getIntent().getExtras().getString("id");
			Map<String, String> params = new HashMap<String, String>();
			params.put("idList", id);
			// Sends the single id under "idList". The activity itself is the HTTP listener, so the
			// parsed result lands in onResponse(String,int).
			VolleyTool.get(Constants.GET_WEATHER_LIST, params,this,Constants.GETWEATHERLIST);
		} else {
			weather = (Weather) getIntent().getBundleExtra("weather")
					.getSerializable("weather");
			initView();
		}
		WeiBoShareUtil.registerToWeibo(this);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// Passing the launching intent lets a Weibo share result that arrives with this intent
		// reach onResponse(BaseResponse).
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		WXShareUtil.registerToWX(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Requires weather to have at least four datas entries and four indexs entries (indices
		// 0–3 are read), a non-null pm25Mode, and a numeric aqi. Otherwise an exception ends the
		// method partway through.
		goBack = (ImageButton) findViewById(R.id.imb_back);
		goBack.setOnClickListener(this);
		share = (ImageButton) findViewById(R.id.imb_share);
		share.setOnClickListener(this);
		findViewById(R.id.markIcon).setOnClickListener(this);
		RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.detailLayout);
		// Day only covers hours 7 through 17, because both bounds are strict. For example, 06:45
		// gives hour 6 and 18:10 gives hour 18, and both get the night background.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour > 6 && hour < 18) {
			detailLayout.setBackgroundResource(R.drawable.bg_day);
		} else {
			detailLayout.setBackgroundResource(R.drawable.bg_night);
		}
		((TextView) findViewById(R.id.topUptext1)).setText("今天");
		((TextView) findViewById(R.id.topDwonText1))
				.setText(weather.datas.get(0).temperature);
		((ImageView) detailLayout.findViewById(R.id.topUpImage1))
				.setBackgroundResource(IconUtils.getIconId(IconUtils
						.getIconName(weather.datas.get(0).dayPictureUrl))[0]);
		((TextView) findViewById(R.id.topUptext2))
				.setText(weather.datas.get(1).date);
		((TextView) findViewById(R.id.topDwonText2))
				.setText(weather.datas.get(1).temperature);
		((ImageView) detailLayout.findViewById(R.id.topUpImage2))
				.setBackgroundResource(IconUtils.getIconId(IconUtils
						.getIconName(weather.datas.get(1).dayPictureUrl))[0]);
		((TextView) findViewById(R.id.topUptext3))
				.setText(weather.datas.get(2).date);
		((TextView) findViewById(R.id.topDwonText3))
				.setText(weather.datas.get(2).temperature);
		((ImageView) detailLayout.findViewById(R.id.topUpImage3))
				.setBackgroundResource(IconUtils.getIconId(IconUtils
						.getIconName(weather.datas.get(2).dayPictureUrl))[0]);
		((TextView) findViewById(R.id.topUptext4))
				.setText(weather.datas.get(3).date);
		((TextView) findViewById(R.id.topDwonText4))
				.setText(weather.datas.get(3).temperature);
		((ImageView) detailLayout.findViewById(R.id.topUpImage4))
				.setBackgroundResource(IconUtils.getIconId(IconUtils
						.getIconName(weather.datas.get(3).dayPictureUrl))[0]);
		((ImageView) detailLayout.findViewById(R.id.icon_weather_now))
				.setBackgroundResource(IconUtils.getIconId(IconUtils
						.getIconName(weather.datas.get(0).dayPictureUrl))[1]);
		((TextView) findViewById(R.id.date))
				.setText(weather.pm25Mode.positionName + "\n"
						+ weather.datas.get(0).date + "\n农历 " + weather.lunar);
		((TextView) findViewById(R.id.temperature))
				.setText(weather.datas.get(0).temperature);
		((TextView) findViewById(R.id.temperatureWord))
				.setText(weather.datas.get(0).weather);
		((TextView) findViewById(R.id.pmText)).setText(weather.pm25Mode.aqi);
		((TextView) findViewById(R.id.limitText))
				.setText(weather.trafficControl);
		((TextView) findViewById(R.id.windDirection))
				.setText(weather.datas.get(0).wind);
		((TextView) findViewById(R.id.humidity)).setText(weather.humidity);
		ImageView pmImage = (ImageView) findViewById(R.id.iconPm);
		// Throws NumberFormatException when aqi is not an integer string, such as a decimal.
		// Worked example: aqi "120" parses to 120, fails the first two tests, and lands in the
		// 100–149 band, which selects air_level_1.
		int pm25 = Integer.parseInt(weather.pm25Mode.aqi);
		// These are 50-wide bands: below 50, 50–99, 100–149 and so on up to 300 and above, with the
		// same icons as the home page. The lower-bound checks in each else-if are always true once
		// the previous band has failed.
		if (pm25 < 50) {
			pmImage.setBackgroundResource(R.drawable.air_level_4);
		} else if (pm25 >= 50 && pm25 < 100) {
			pmImage.setBackgroundResource(R.drawable.air_level_2);
		} else if (pm25 >= 100 && pm25 < 150) {
			pmImage.setBackgroundResource(R.drawable.air_level_1);
		} else if (pm25 >= 150 && pm25 < 200) {
			pmImage.setBackgroundResource(R.drawable.air_level_6);
		} else if (pm25 >= 200 && pm25 < 250) {
			pmImage.setBackgroundResource(R.drawable.air_level_7);
		} else if (pm25 >= 250 && pm25 < 300) {
			pmImage.setBackgroundResource(R.drawable.air_level_3);
		} else {
			pmImage.setBackgroundResource(R.drawable.air_level_5);
		}
		((TextView) findViewById(R.id.tv_title)).setText(weather.cityName);
		((TextView) findViewById(R.id.lifeUptext1))
				.setText(weather.indexs.get(1).zs);
		((TextView) findViewById(R.id.lifeUptext2))
				.setText(weather.indexs.get(3).zs);
		((TextView) findViewById(R.id.lifeUptext3))
				.setText(weather.indexs.get(2).zs);
		((TextView) findViewById(R.id.lifeUptext4))
				.setText(weather.indexs.get(0).zs);
		((TextView) findViewById(R.id.lifeDowntext4))
				.setText(weather.indexs.get(0).title);
		((TextView) findViewById(R.id.pm25Value))
				.setText(weather.pm25Mode.pm25);
		((TextView) findViewById(R.id.pm10Value))
				.setText(weather.pm25Mode.pm10);
		((TextView) findViewById(R.id.so2)).setText(weather.pm25Mode.so2);
		((TextView) findViewById(R.id.o3Value)).setText(weather.pm25Mode.o3);
		((TextView) findViewById(R.id.no2Value)).setText(weather.pm25Mode.no2);
		((TextView) findViewById(R.id.coValue)).setText(weather.pm25Mode.co);
	}

	/**
	 * Replacing the stored intent makes handleWeiboResponse see the intent the Weibo client
	 * returned with. The weather data is not reloaded from it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}

	@Override
	public void onClick(View v) {
		// The same switch serves the page buttons and the popup buttons, because createPopup
		// registers this activity as their listener.
		switch (v.getId()) {
		case R.id.imb_back:
			finish();
			break;
		case R.id.share_weixin:
			// 微信分享
			if (weather != null) {
				// The title is city, today's weather and temperature. The text adds today's wind
				// plus tomorrow's weather, temperature and wind, so datas needs at least two
				// entries.
				shareToWeixin(
						true,
						weather.cityName + " " + weather.datas.get(0).weather
								+ " " + weather.datas.get(0).temperature,
						weather.cityName + " 今天 " + weather.datas.get(0).weather
								+ "," + weather.datas.get(0).temperature + ","
								+ weather.datas.get(0).wind + ";[明天] "
								+ weather.datas.get(1).weather + ","
								+ weather.datas.get(1).temperature + ","
								+ weather.datas.get(1).wind,
						"http://www.weather-service.example/",
						weather.datas.get(0).dayPictureUrl);
				// Inside the null check, so when weather is null the popup stays open and nothing
				// is sent.
				popupWindow.dismiss();
			}
			break;
		case R.id.share_weixinpengyou:
			// 微信朋友圈分享
			popupWindow.dismiss();
			shareToWeixin(
					false,
					weather.cityName + " " + weather.datas.get(0).weather + " "
							+ weather.datas.get(0).temperature,
					weather.cityName + " 今天  " + weather.datas.get(0).weather
							+ "," + weather.datas.get(0).temperature + ","
							+ weather.datas.get(0).wind + ";【明天]"
							+ weather.datas.get(1).weather + ","
							+ weather.datas.get(1).temperature + ","
							+ weather.datas.get(1).wind,
					"http://www.weather-service.example/",
					weather.datas.get(0).dayPictureUrl);
			break;
		case R.id.share_weibo:
			// 微博分享
			if (weather != null) {
				// Weibo gets the bundled icon bitmap, not the forecast picture, together with the
				// same today-and-tomorrow text as the WeChat share.
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_108);
				WeiBoShareUtil.sendMessage(weather.cityName + " 今天"
						+ weather.datas.get(0).weather + ","
						+ weather.datas.get(0).temperature + ","
						+ weather.datas.get(0).wind + ";[明天]"
						+ weather.datas.get(1).weather + ","
						+ weather.datas.get(1).temperature + ","
						+ weather.datas.get(1).wind,bm,"http://www.weather-service.example/");
				popupWindow.dismiss();
			}
			break;
		case R.id.imb_share:
			// Each tap builds and shows a new popup and overwrites the field.
			createPopup();
			break;
		case R.id.markIcon:
			// A fresh Dialog with the explanatory layout is built on every tap and is not stored
			// anywhere.
			creatDialog();
			break;
		default:
			break;
		}
	}

	private void creatDialog() {
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.disabuse_dialog);
		dialog.show();
	}

	/**
	 * 微信分享
	 * 
	 * @param WXSceneSession
	 *            是否分享给朋友
	 * @param title
	 *            题目
	 * @param text
	 *            文字
	 * @param url
	 *            链接
	 */
	private void shareToWeixin(boolean WXSceneSession, String title,
			String text, String url, String imageUrl) {
		// The bundled icon is decoded from resources on every call. The imageUrl parameter is not
		// read here.
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_108);
		// WXShareUtil's flag means the timeline, the opposite of this one.
		WXShareUtil.shareWebPage(url, bm, title, text, !WXSceneSession);
	}

	/**
	 * 创建分享弹出
	 */
	private void createPopup() {
		// Inflated with a null root, so the layout's own root layout params are not applied. The
		// PopupWindow sizes it below instead.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.share_dialog, null);
		contentView.findViewById(R.id.share_weibo).setOnClickListener(this);
		contentView.findViewById(R.id.share_weixin).setOnClickListener(this);
		contentView.findViewById(R.id.share_weixinpengyou).setOnClickListener(
				this);
		// The popup fills the window. Being focusable and outside-touchable with a background
		// drawable set lets PopupWindow dismiss on the back key or on touches outside its content.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// With showAtLocation, the share button only supplies the window token. Gravity.CENTER and
		// zero offsets place the popup at the window's centre.
		popupWindow.showAtLocation(share, Gravity.CENTER, 0, 0);
	}

	/**
	 * Weibo share results are received here and ignored.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {

	}

	/**
	 * Expects a top-level object with Status, Message and Result, where Status 0 means success.
	 * Result is read as a string and re-parsed as a JSON array. Any missing key throws
	 * JSONException, which the catch below only logs.
	 */
	@Override
	public void onResponse(String response ,int code) {
		try {
			JSONObject obj = new JSONObject(response);
			int status = obj.getInt("Status");
			String msg = obj.getString("Message");
			if (status == 0) {
				weathers = new ArrayList<Weather>();
				JSONArray objs = new JSONArray(obj.getString("Result"));
				for (int i = 0; i < objs.length(); i++) {
					Weather w = new Weather();
					JSONObject j = objs.getJSONObject(i);
					w.datas = new ArrayList<Weather.WeatherData>();
					w.indexs = new ArrayList<Weather.Index>();
					// Per element, city name, pm25, humidity, weather_data and index come from
					// CityWeather.results, while trafficControl, lunar and Pm25Model sit directly
					// on the element.
					JSONObject weatherobj = j.getJSONObject("CityWeather");
					JSONArray jarray = weatherobj.getJSONArray("results");
					// Only the first entry of results is read, and later entries are ignored.
					JSONObject cityway = jarray.getJSONObject(0);
					w.cityName = cityway.getString("currentCity");
					w.pm25 = cityway.getString("pm25");
					w.humidity = cityway.getString("humidity");
					JSONArray weatherdata = cityway
							.getJSONArray("weather_data");
					for (int j2 = 0; j2 < weatherdata.length(); j2++) {
						// WeatherData, Index and Pm25Model are inner classes, so each instance is
						// created through its owning Weather w.
						Weather.WeatherData wd = w.new WeatherData();
						JSONObject jw = weatherdata.getJSONObject(j2);
						wd.date = jw.getString("date");
						wd.weather = jw.getString("weather");
						wd.dayPictureUrl = jw.getString("dayPictureUrl");
						wd.wind = jw.getString("wind");
						wd.temperature = jw.getString("temperature");
						w.datas.add(wd);
					}
					JSONArray indexs = cityway.getJSONArray("index");
					for (int j2 = 0; j2 < indexs.length(); j2++) {
						Weather.Index index = w.new Index();
						JSONObject jindex = indexs.getJSONObject(j2);
						index.title = jindex.getString("title");
						index.zs = jindex.getString("zs");
						index.tipt = jindex.getString("tipt");
						index.des = jindex.getString("des");
						w.indexs.add(index);
					}
					// These keys are read from the element j, not from cityway.
					w.trafficControl = j.getString("trafficControl");
					w.lunar = j.getString("lunar");
					Weather.Pm25Model pm25Model = w.new Pm25Model();
					JSONObject jpm25 = j.getJSONObject("Pm25Model");
					pm25Model.pm25 = jpm25.getString("Pm25");
					pm25Model.pm10 = jpm25.getString("Pm10");
					pm25Model.so2 = jpm25.getString("So2");
					pm25Model.o3 = jpm25.getString("O3");
					pm25Model.no2 = jpm25.getString("No2");
					pm25Model.co = jpm25.getString("Co");
					pm25Model.quality = jpm25.getString("quality");
					pm25Model.level = jpm25.getString("level");
					pm25Model.datetime = jpm25.getString("datetime");
					pm25Model.positionName = jpm25.getString("position_name");
					pm25Model.aqi = jpm25.getString("aqi");
					w.pm25Mode = pm25Model;
					weathers.add(w);
				}
				// Only the first city is shown even when several ids come back. An empty Result
				// array leaves the page blank and shows the "not supported" toast.
				if(weathers.size()>0){
					weather = weathers.get(0);
					initView();
				}else{
					// Uses the application context, so the toast does not hold a reference to this
					// activity.
					Toast.makeText(WeatherApplication.getInstance().getApplicationContext(), "该城市暂不支持查询", Toast.LENGTH_LONG).show();
				}
			}else{
				// A non-zero Status shows the server's Message text as-is.
				Toast.makeText(WeatherApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// Parse failures are only logged. The views stay unfilled, no toast appears, and
			// weather keeps its previous value.
			e.printStackTrace();
		}
		
	}
}
