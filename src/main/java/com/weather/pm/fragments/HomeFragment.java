/*
 * Shows the weather of the saved cities as pages you can swipe, one page a city, with a page
 * indicator and the current page's city name above them. On the first creation it asks the server
 * for the weather of each saved city by a comma-joined id list. With no saved city it starts
 * location updates, turns the first fix into a city id by a second request, and then asks for that
 * city's weather. Both replies reach onResponse, which parses the weather list, attaches each
 * result by name to a saved City and puts a new page set into the pager. The weathers field and
 * the adapter's page list are set together, so a page position indexes the same city in both.
 */
package com.weather.pm.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elretec.PullRefreshScrollView;
import com.weather.pm.Constants;
import com.weather.pm.R;
import com.weather.pm.WeatherApplication;
import com.weather.pm.activity.HomeActivity;
import com.weather.pm.activity.MyCityListActivity;
import com.weather.pm.activity.WeatherDetailActivity;
import com.weather.pm.beans.City;
import com.weather.pm.beans.Weather;
import com.weather.pm.utils.IconUtils;
import com.weather.pm.utils.UIHelper;
import com.weather.pm.utils.VolleyTool;
import com.weather.pm.views.FlowIndicator;
import com.weather.pm.views.WeatherViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment implements View.OnClickListener,
		VolleyTool.HTTPListener {
	// fragment layout
	private RelativeLayout mFragmentLayout;
	/**
	 * Weather of each page, in page order. The page-change listener reads it by position to show
	 * the selected city's name. Stays null until a non-empty list has been shown.
	 */
	private ArrayList<Weather> weathers = null;
	private FlowIndicator mIndicator;
	// ViewPager
	private WeatherViewPager mViewPager;
	private TextView mCityName;
	/**
	 * Kept from onCreateView so that createView can inflate pages later, both from onResume and
	 * from network replies.
	 */
	private LayoutInflater inflater;
	HomePagerAdapter pagerAdapter = null;
	/**
	 * Cleared only after a non-empty weather list has been shown. While it is set, initData sends
	 * its request; the flag lives on the fragment, so a recreated view of the same instance skips
	 * the request.
	 */
	private boolean isfirst = true;//是否是第一次初始化
	/**
	 * Saved cities read in initData. onResponse attaches parsed weather to them and publishes the
	 * list to WeatherApplication.
	 */
	private ArrayList<City> myCitys = new ArrayList<City>();
	/**
	 * City id found from the device location, and -1 until a location lookup succeeds. It is sent
	 * to the city list screen when the add button is tapped.
	 */
	private int defaultCityId = -1;
	
	/**
	 * Page views in the same order as weathers, handed to each new adapter.
	 */
	ArrayList<View> layouts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater = inflater;
		// Initialization layout
		mFragmentLayout = (RelativeLayout) inflater.inflate(R.layout.home_fragment, null);
		// initView must run first, because initListener and the replies to initData's request use
		// the views it looks up.
		initView();
		initListener();
		initData();
		return mFragmentLayout;
	}

	/**
	 * Initialization View
	 */
	private void initView() {
		// Hours 7 through 17 get the day background. For example, 6:30 gives hour 6 and the night
		// one, and 17:59 gives 17 and the day one.
		int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hourOfDay > 6 && hourOfDay < 18) {
			mFragmentLayout.setBackgroundResource(R.drawable.bg_day);
		} else {
			mFragmentLayout.setBackgroundResource(R.drawable.bg_night);
		}
		mViewPager = (WeatherViewPager) mFragmentLayout.findViewById(R.id.viewPager);
		mCityName = (TextView) mFragmentLayout.findViewById(R.id.cityName);
		mFragmentLayout.findViewById(R.id.imb_add).setOnClickListener(this);
		mIndicator = (FlowIndicator) mFragmentLayout.findViewById(R.id.flowIndicator);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds all pages from the application's city list on every resume, one page a city
		// that has weather; with no such city the pager keeps whatever it showed before.
		if(WeatherApplication.getInstance().myCities.size() > 0){
			layouts = new ArrayList<View>();

			ArrayList<Weather> weathers2  = new ArrayList<Weather>();
			for (City city : WeatherApplication.getInstance().myCities) {
				if (city.weather == null) continue;
				weathers2.add(city.weather);
				View layout = createView(city.weather);
				layouts.add(layout);
			}
			if (weathers2.size() == 0) return;
			weathers = weathers2;
			// The indicator count must match the number of pages, or selection by position goes
			// out of step.
			mIndicator.setCount(weathers.size());
			pagerAdapter = new HomePagerAdapter();
			pagerAdapter.setData(layouts);
			// Shows the first city's name, which matches the page that a fresh adapter starts on.
			mCityName.setText(weathers.get(0).cityName);
			mViewPager.setAdapter(pagerAdapter);
		}
	
	}
	/**
	 * Initialization Listener
	 */
	private void initListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The position indexes both the indicator and weathers, which hold pages in the
				// same order.
				mIndicator.setSeletion(position);
				mCityName.setText(weathers.get(position).cityName);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	/**
	 * Pages are prebuilt views held in a list. instantiateItem adds the view at a position to the
	 * pager and returns that same view as the page's key, isViewFromObject compares by identity,
	 * and destroyItem takes the view out again.
	 */
	private class HomePagerAdapter extends PagerAdapter{
		private ArrayList<View> lists;
		
		/**
		 * Must be called before the adapter is attached, since getCount and instantiateItem read
		 * this list.
		 */
		public void setData(ArrayList<View> lists){
			this.lists = lists;
		}
		
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as gone, so a data-set change rebuilds all pages instead of
			// keeping old ones.
			return POSITION_NONE;  
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);  
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(lists.get(position));
			return lists.get(position);
		}
		
	}

	/**
	 * Initialization data
	 */
	private void initData() {
		if(isfirst){
			try {
				// Builds the comma-joined id list: ids 3 and 7 give "3,7,", and the trailing comma
				// is then dropped.
				StringBuffer sb = new StringBuffer();
				myCitys = City.getMyCityList(getActivity());
				for(City mCity : myCitys){
					sb.append(mCity.id+",");
				}
				// With no saved city the request still goes out, with an empty idList.
				if(sb.length()!=0){
					sb.deleteCharAt(sb.length()-1);
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("idList", sb.toString());
				VolleyTool.get(Constants.GET_WEATHER_LIST,params, this, Constants.GETWEATHERLIST);
			} finally {
				// Runs even when an exception escapes the try. When the saved list is empty, the
				// city comes from the device location instead.
				if(myCitys.size() == 0){
					initLocation();
				}				
			} 
		}
	}

	/**
	 * Null until initLocation runs; onDestroyView stops it.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	private void initLocation() {
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for repeated fixes, but only the first callback is acted on, through isFirstLoc.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Lets only the first location callback act, whether or not it carries a location. Every later
	 * callback does nothing.
	 */
	boolean isFirstLoc = true; // 是否首次定位

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// This outer if has no braces. Its body is the inner if/else, and the last else below
			// belongs to the null check. On a first callback without a location, it opens the city
			// list screen.
			if (location == null)
				if (isFirstLoc) {
					isFirstLoc = false;
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyCityListActivity.class);
					startActivity(intent);
				}else{
					return;
				}
			else{
				if(isFirstLoc){
					isFirstLoc = false;
					Map<String, String> params = new HashMap<String, String>();
					params.put("lat", location.getLatitude()+"");
					params.put("lng", location.getLongitude()+"");
					// The reply comes back to onResponse with request code GET_CITY_ID_BY_LOC.
					VolleyTool.get(Constants.GET_CITY_ID_BY_LOC_URL, params,
							HomeFragment.this, Constants.GET_CITY_ID_BY_LOC);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_add:
			Intent intent = new Intent();
			// Sends -1 unless a location lookup has succeeded.
			intent.putExtra("defaultCityId", defaultCityId);
			intent.setClass(getActivity(), MyCityListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(String resultJson,int requestCode) {
		try {
			JSONObject json = new JSONObject(resultJson);
			// Status and Message must both be present. Otherwise the JSONException is caught and
			// the reply is dropped with only a stack trace.
			int status = json.getInt("Status");
			String errmsg = json.getString("Message");
			if (status == 0) {
				// The reverse-geocoding reply's Result is a city id, which is stored as the default
				// city, marked with setCityIsLove, and then requested as a weather list.
				if(requestCode == Constants.GET_CITY_ID_BY_LOC){//反查地址回调
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("idList", json.getInt("Result")+"");
					defaultCityId = json.getInt("Result");
					City.setCityIsLove(getActivity(), defaultCityId);
					VolleyTool.get(Constants.GET_WEATHER_LIST,
							params, this, Constants.GETWEATHERLIST);
					return;
				}
				// Parsed into a local list; the field takes it only with the pages built from it.
				ArrayList<Weather> weathers = new ArrayList<Weather>();
				// Result is read as text and parsed again, so either a JSON array or a string
				// holding one is accepted.
				JSONArray infos = new JSONArray(json.getString("Result"));
				for (int i = 0; i < infos.length(); i++) {
					Weather weather = new Weather();
					JSONObject obj = infos.getJSONObject(i);
					weather.datas = new ArrayList<Weather.WeatherData>();
					weather.indexs = new ArrayList<Weather.Index>();
					JSONObject cityWeather = obj.getJSONObject("CityWeather");
					JSONArray results = cityWeather.getJSONArray("results");
					// Only the first entry of results is used for the city.
					JSONObject cityRe = results.getJSONObject(0);
					weather.cityName = cityRe.getString("currentCity");
					weather.pm25 = cityRe.getString("pm25");
					weather.humidity = cityRe.getString("humidity");
					JSONArray dataA = cityRe.getJSONArray("weather_data");
					// Forecast entries keep the server's order; createView treats entry 0 as the
					// current day.
					for (int j = 0; j < dataA.length(); j++) {
						Weather.WeatherData data = weather.new WeatherData();
						JSONObject doo = dataA.getJSONObject(j);
						data.date = doo.getString("date");
						data.weather = doo.getString("weather");
						data.dayPictureUrl = doo.getString("dayPictureUrl");
						data.wind = doo.getString("wind");
						data.temperature = doo.getString("temperature");
						weather.datas.add(data);
					}
					JSONArray indexA = cityRe.getJSONArray("index");
					for (int j = 0; j < indexA.length(); j++) {
						Weather.Index index = weather.new Index();
						JSONObject io = indexA.getJSONObject(j);
						index.title = io.getString("title");
						index.zs = io.getString("zs");
						index.tipt = io.getString("tipt");
						index.des = io.getString("des");
						weather.indexs.add(index);
					}

					weather.trafficControl = obj.getString("trafficControl");
					weather.lunar = obj.getString("lunar");

					Weather.Pm25Model pm25 = weather.new Pm25Model();
					JSONObject pmModel = obj.getJSONObject("Pm25Model");

					pm25.pm25 = pmModel.getString("Pm25");
					pm25.pm10 = pmModel.getString("Pm10");
					pm25.so2 = pmModel.getString("So2");
					pm25.o3 = pmModel.getString("O3");
					pm25.no2 = pmModel.getString("No2");
					pm25.co = pmModel.getString("Co");
					pm25.quality = pmModel.getString("quality");
					pm25.level = pmModel.getString("level");
					pm25.datetime = pmModel.getString("datetime");
					pm25.positionName = pmModel.getString("position_name");
					pm25.aqi = pmModel.getString("aqi");
					weather.pm25Mode = pm25;
					// Matching is by city name, not id. A weather whose name matches no saved city
					// is still shown but attached to none, and cities sharing a name all get it.
					if (myCitys.size() != 0) {
						for (City cty : myCitys) {
							if(cty.name.equals(weather.cityName)){
								cty.weather = weather;
							}
						}
					}
					weathers.add(weather);
				}
				// In the location path myCitys is empty, so WeatherApplication keeps its previous
				// city list.
				if (myCitys.size() != 0) {
					WeatherApplication.getInstance().myCities = myCitys;
				}

				layouts = new ArrayList<View>();

				for (int j = 0; j < weathers.size(); j++) {
					View layout = createView(weathers.get(j));
					layouts.add(layout);
				}
				// An empty list leaves the pager, weathers and isfirst unchanged, so the request
				// is sent again on the next view creation.
				if(weathers.size() > 0){
					this.weathers = weathers;
					mCityName.setText(weathers.get(0).cityName);
					mIndicator.setCount(layouts.size());
					pagerAdapter = new HomePagerAdapter();
					pagerAdapter.setData(layouts);
					mViewPager.setAdapter(pagerAdapter);
					isfirst = false;
				}
				
			} else {
				Toast.makeText(WeatherApplication.getInstance().getApplicationContext(), errmsg, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one page: the pager layout inside a pull-refresh scroll view, filled from forecast
	 * entry 0, the AQI, traffic and lunar texts. It needs datas to have an entry and pm25Mode.aqi
	 * to parse as an int; otherwise an unchecked exception escapes onResponse's JSONException
	 * catch.
	 */
	private View createView(final Weather weather) {

		final PullRefreshScrollView scrollView = new PullRefreshScrollView(WeatherApplication.getInstance().getApplicationContext());

		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.weather_pager_layout, null);
		// The content height is the screen height minus twice HomeActivity.bottomLayoutHeight and
		// 60 more. For example, a 1920 screen with 100 gives 1920 - 200 - 60 = 1660.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,UIHelper.getScreenHeight(getActivity())-HomeActivity.bottomLayoutHeight*2-60);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.setContentView(layout, params);
		scrollView.hideFootLoading();

		ImageView iconWeather = (ImageView) layout.findViewById(R.id.iconWeather);
		// IconUtils turns the day picture URL into an icon name, then into an id array; element 1
		// of that array is used here.
		iconWeather.setBackgroundResource(IconUtils.getIconId(IconUtils.getIconName(weather.datas.get(0).dayPictureUrl))[1]);

		TextView temperature = (TextView) layout.findViewById(R.id.temperature);
		temperature.setText(weather.datas.get(0).temperature);

		TextView temperatureWord = (TextView) layout.findViewById(R.id.temperatureWord);
		temperatureWord.setText(weather.datas.get(0).weather);

		TextView pmText = (TextView) layout.findViewById(R.id.pmText);
		pmText.setText(weather.pm25Mode.aqi);

		TextView limitText = (TextView) layout.findViewById(R.id.limitText);
		limitText.setText(weather.trafficControl);

		TextView windDirection = (TextView) layout.findViewById(R.id.windDirection);
		windDirection.setText(weather.datas.get(0).wind);

		TextView humidity = (TextView) layout.findViewById(R.id.humidity);
		humidity.setText(weather.humidity);

		TextView date = (TextView) layout.findViewById(R.id.date);
		date.setText(weather.pm25Mode.positionName
				+ "\n" + weather.datas.get(0).date
				+ "\n农历 " + weather.lunar);

		ImageView iconPm = (ImageView) layout.findViewById(R.id.iconPm);
		// Bands of 50 AQI pick the drawable. For example, 120 falls in 101 to 150 and gets
		// air_level_1, while anything above 300 or below 0 falls to its band's branch, with above
		// 300 getting air_level_5.
		int pm = Integer.parseInt(weather.pm25Mode.aqi);
		if(pm <= 50){
			iconPm.setBackgroundResource(R.drawable.air_level_4);
		}else if (pm > 50 && pm <= 100) {
			iconPm.setBackgroundResource(R.drawable.air_level_2);
		}else if (pm > 100 && pm <= 150) {
			iconPm.setBackgroundResource(R.drawable.air_level_1);
		}else if (pm > 150 && pm <= 200) {
			iconPm.setBackgroundResource(R.drawable.air_level_6);
		}else if (pm > 200 && pm <= 250) {
			iconPm.setBackgroundResource(R.drawable.air_level_7);
		}else if (pm > 250 && pm <= 300) {
			iconPm.setBackgroundResource(R.drawable.air_level_3);
		}else{
			iconPm.setBackgroundResource(R.drawable.air_level_5);
		}
		
		LinearLayout bottomLayout = (LinearLayout) layout.findViewById(R.id.bottomLayout);
		bottomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),WeatherDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole Weather goes to the detail screen as a Serializable, in a bundle
				// stored under the extra key "weather".
				bundle.putSerializable("weather", weather);
				intent.putExtra("weather", bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		});

		scrollView.setOnRefereshListener(new PullRefreshScrollView.OnRefereshListener() {
			@Override
			public void onReferesh() {
				// A pull only ends the refresh state at once; no data is reloaded.
				scrollView.refreshOver();
			}
		});

		return scrollView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The client exists only when initLocation ran, that is, when no city was saved at
		// creation.
		if (mLocClient != null)
			mLocClient.stop();
	}

}
