/*
 * Shows the user's saved cities in a grid with each city's current weather, and lets the user open
 * a city's detail screen, add a city, or remove cities in an edit mode. On every resume the views
 * are rebuilt, the saved list is loaded through City, and weather for all city ids is requested in
 * one query. onResponse parses each result, attaches it to the city with the same name, and
 * rebinds the grid. The list field is shared with the adapter's delete handler, and on pause it is
 * copied to the application and sent as push tags.
 */
package com.weather.pm.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.weather.pm.Constants;
import com.weather.pm.R;
import com.weather.pm.WeatherApplication;
import com.weather.pm.beans.City;
import com.weather.pm.beans.Weather;
import com.weather.pm.utils.IconUtils;
import com.weather.pm.utils.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCityListActivity extends UmBaseActivity implements VolleyTool.HTTPListener{
	private GridView gridView;
	private MyAdapter adapter;
	private ImageButton edit;
	private ImageButton editOk;
	/**
	 * Edit mode flag. getView reads it to show or hide each cell's delete icon, so every change to
	 * it is followed by a notify call on the adapter.
	 */
	boolean isEdit;
	private WeatherApplication application;
	/**
	 * Saved cities. getList replaces this object on each resume, and the delete handler removes
	 * entries from it.
	 */
	ArrayList<City> list = new ArrayList<City>();
	private int defaultCityId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_city_list_activity);
		application = (WeatherApplication) getApplication();
		
		findViewById(R.id.imb_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The screen only closes when at least one city remains, the same rule that
				// onKeyDown applies to the back key.
				if (list.size() > 0) {
					finish();
				}
				
			}});
	}
	
	@Override
	public void onPause() {
		// An empty list is not copied, so the application keeps its last non-empty city list.
		if (list.size()!=0) {
			application.myCities = list;
		}
		
		super.onPause();
		// Register the city ids as push tags
		Set<String> tags = new HashSet<String>();
		// Tags go into a set, so duplicate ids become one tag. The result passed to the callback
		// is not used.
		for (int i = 0; i < list.size(); i++) {
			tags.add(list.get(i).id+"");
		}
		JPushInterface.setTags(MyCityListActivity.this, tags, new TagAliasCallback(){
		    @Override
		    public void gotResult(int code, String arg1, Set<String> arg2) {
		    }
		    
		});
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.cityList);
		edit = (ImageButton) findViewById(R.id.imb_edit);
		// initView runs on every resume, so the buttons return to the non-edit state and listeners
		// and adapter are recreated each time.
		edit.setVisibility(View.VISIBLE);
		editOk = (ImageButton) findViewById(R.id.imb_edit_ok);
		editOk.setVisibility(View.GONE);


		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isEdit = true;
				
				// Invalidating makes the grid rebuild its cells, so getView runs again and shows
				// the delete icons.
				adapter.notifyDataSetInvalidated();
				edit.setVisibility(View.GONE);
				editOk.setVisibility(View.VISIBLE);
			}
		});
		
		editOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isEdit = false;
				
				adapter.notifyDataSetChanged();
				edit.setVisibility(View.VISIBLE);
				editOk.setVisibility(View.GONE);
			}
		});
		
		// A transparent selector, so pressing a cell draws no highlight.
		gridView.setSelector(new ColorDrawable(0));
		// This adapter starts with an empty list, so until the weather reply arrives getCount is 1
		// and the grid shows only the add cell.
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				isEdit = true;
				
				adapter.notifyDataSetInvalidated();
				edit.setVisibility(View.GONE);
				editOk.setVisibility(View.VISIBLE);
				// Returning false leaves the long press unconsumed after edit mode is switched on.
				return false;
			}
			
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				// The city id is passed as a string under the key "id".
				intent.putExtra("id", ((City)adapter.getItem(position)).id+"");
				intent.setClass(MyCityListActivity.this, WeatherDetailActivity.class);
				startActivity(intent);
			}
			
		});
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no cities, back is consumed and a prompt asks the user to choose at least one city.
		// This check comes first, so it applies even in edit mode.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && list.size() < 1) {
			Toast.makeText(MyCityListActivity.this, "请选择至少一个城市", Toast.LENGTH_SHORT).show();
			return true;
		}else if ((keyCode == KeyEvent.KEYCODE_BACK) && isEdit) {
			
			// In edit mode, back only leaves edit mode and does not close the screen.
			isEdit = false;
			
			adapter.notifyDataSetChanged();
			edit.setVisibility(View.VISIBLE);
			editOk.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		isEdit = false;
		initView();
		getList();
	}
	
	private void getList() {
		// Builds a comma-separated id string. For ids 3 and 7 the loop gives "3,7," and the
		// trailing comma is then removed, giving "3,7". With no cities the string stays empty and
		// is still sent.
		list = City.getMyCityList(this);
		StringBuilder sb = new StringBuilder();
		for (City city : list) {
			sb.append(city.id+",");
		}
		if (sb.length() != 0) {			
			sb.deleteCharAt(sb.length()-1);
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("idList", sb.toString());
			 // The reply comes back through onResponse, tagged with this request code.
			 VolleyTool.get(Constants.GET_WEATHER_LIST, map, MyCityListActivity.this, Constants.GETWEATHERLIST);
	}
	
	@Override
	public void onResponse(String response, int requestCode) {
		try {
			JSONObject json = new JSONObject(response);
			// Status 0 means success. Any other status shows the server's Message. A JSONException
			// stops the parsing at the failing entry, and the cities already matched keep their
			// weather.
			int status = json.getInt("Status");
			String message = json.getString("Message");
			if (status == 0) {
				JSONArray infos = new JSONArray(json.getString("Result"));
				for (int i = 0; i < infos.length(); i++) {
					Weather weather = new Weather();
					JSONObject obj = infos.getJSONObject(i);
					weather.datas = new ArrayList<>();
					weather.indexs = new ArrayList<>();
					JSONObject cityWeather = obj.getJSONObject("CityWeather");
					JSONArray results = cityWeather.getJSONArray("results");
					// Only the first element of results is read for each city.
					JSONObject cityRe = results.getJSONObject(0);
					weather.cityName = cityRe.getString("currentCity");
					weather.pm25 = cityRe.getString("pm25");
					weather.humidity = cityRe.getString("humidity");
					JSONArray dataA = cityRe.getJSONArray("weather_data");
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
					
					// Matching is by display name, not id, so every saved city with that name gets
					// this weather. A city with no matching entry keeps whatever weather it
					// already had.
					for (City city : list) {
						if (city.name.equals(weather.cityName)) {
							city.weather = weather;
						}
					}
					// The adapter is rebuilt around the shared list after each parsed entry, so
					// the grid shows the weather attached so far.
					adapter = new MyAdapter();
		    		adapter.setList(list);
					gridView.setAdapter(adapter);
				}
			}else{
				Toast.makeText(MyCityListActivity.this, message, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	private class MyAdapter extends BaseAdapter {
	    /**
	     * After setList this holds the same list object the activity uses, which is why a deletion
	     * is visible through both references.
	     */
	    private ArrayList<City> adList = new ArrayList<City>();
	    ViewHolder holder ;
	   
	    public void setList(ArrayList<City> list) {
	    	adList = list;
	    }
		// Up to 6 cities; below that an extra "add city" cell is shown
		@Override
		public int getCount() {
			return  adList.size() >= 6 ? adList.size() : adList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return adList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Any position past the last city is the add cell while fewer than six cities exist.
			// With 3 cities getCount is 4, and position 3 becomes the add cell.
			if (position >= adList.size() && adList.size() < 6 ) {
				view = LayoutInflater.from(MyCityListActivity.this).inflate(R.layout.add_city_item, null);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(MyCityListActivity.this, CityListActivity.class);
						startActivity(intent);
					}
					
				});
				view.setTag(holder);
			}else{
				// convertView is reused only for city cells, whose holder is stored in the view's
				// tag. An "add city" cell handed back by the grid has no city views, so a new cell
				// is inflated in its place.
				if (convertView==null || convertView.findViewById(R.id.cityName)==null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(MyCityListActivity.this).inflate(R.layout.gridview_item, null);						  
				    holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
				    holder.iconWeather = (ImageView) convertView.findViewById(R.id.icon_weather);
				    holder.iconWeather2 = (ImageView) convertView.findViewById(R.id.icon_weather_2);
				    holder.temperature = (TextView) convertView.findViewById(R.id.tv_temperature);
				    holder.tvWeather = (TextView) convertView.findViewById(R.id.tv_weather);
				    holder.cutCity = (ImageView) convertView.findViewById(R.id.cut_city);
	                convertView.setTag(holder);
	            }else{
	                holder = (ViewHolder)convertView.getTag();
	            }
				
				// The delete icon shows only in edit mode. It is reset on every bind because
				// reused cells keep their last visibility.
				if (isEdit) {
					if (holder != null) {						
						holder.cutCity.setVisibility(View.VISIBLE);
					}
				}else{
					if (holder != null) {
						holder.cutCity.setVisibility(View.GONE);
					}
				}
				holder.cityName.setText(adList.get(position).name);
				// A city that the reply gave no weather for shows its name alone. Otherwise the
				// weather needs at least one day of data; the first entry is treated as the
				// current day.
				if (adList.get(position).weather != null) {
					holder.temperature.setText(adList.get(position).weather.datas.get(0).temperature);
					String weatherSt = adList.get(position).weather.datas.get(0).weather;
					holder.tvWeather.setText(weatherSt);
					// The icon file name is taken from the day picture URL through IconUtils, and
					// the first resource id it returns is used.
					holder.iconWeather.setImageResource(IconUtils.getIconId(IconUtils.getIconName(adList.get(position).weather.datas.get(0).dayPictureUrl))[0]);
				} else {
					holder.temperature.setText("");
					holder.tvWeather.setText("");
					holder.iconWeather.setImageDrawable(null);
				}
				// The position is stored on the icon so the shared click handler can find the city
				// it belongs to.
				holder.cutCity.setTag(position);
				holder.cutCity.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A deletion happens only if more than one city exists, so at least one
						// city always stays. The city is unmarked in storage through
						// cancelCityIsLove, removed from both lists, and application.isChange is
						// set.
						if (list.size() > 1) {
							City city = adList.get((Integer)v.getTag());
							City.cancelCityIsLove(MyCityListActivity.this, city.id);
							list.remove(city);
							adList.remove(city);
							application.isChange = true;
							
							notifyDataSetChanged();
						}
						
					}
				});
				view = convertView;
			}
			return view;
		}
		
		/**
		 * Caches the views of a city cell, so a reused cell does not need its children looked up
		 * again.
		 */
		class ViewHolder{
		    TextView cityName;
		    ImageView iconWeather;
		    ImageView iconWeather2;
		    TextView temperature;
		    TextView tvWeather;
		    ImageView cutCity;
		}
	}
}
