/*
 * Shows the stored city list with a letter index and a name search, and lets the user pick a city.
 * initDate loads the cities and the favourites from City before initView builds the views, so the
 * adapter starts on the loaded list. When no cities are stored, it requests the full area list,
 * and onResponse appends the parsed cities, refreshes the adapter and passes the list to
 * City.insertCityList. Choosing a row or one of four fixed hot-city buttons passes that city's id
 * to City.setCityIsLove, sets application.isChange and finishes.
 */
package com.weather.pm.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weather.pm.Constants;
import com.weather.pm.R;
import com.weather.pm.WeatherApplication;
import com.weather.pm.beans.City;
import com.weather.pm.utils.UIHelper;
import com.weather.pm.utils.VolleyTool;
import com.weather.pm.views.SideBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换城市列表页面<br/>
 * 
 *
 */
public class CityListActivity extends UmBaseActivity implements View.OnClickListener,VolleyTool.HTTPListener {
	private Button btnBeijing;//北京
	private Button btnShanghai;//上海
	private Button btnShenzhen;//深圳
	private Button btnHaerbin;//哈尔滨
	private EditText etSearch;//搜索框
	private LinearLayout llTitle;//普通title
	private LinearLayout llSearch;//搜索titile
	private ImageButton imbBack;//返回上级页面
	private ImageButton imbClear;//清楚搜索框
	private ImageButton imbSearch;//显示搜索titile
	private Button btCance;//取消搜索
	private MyAdapter adapter;
	private ListView cityList;//列表
	/**
	 * Full list from City or the server; the adapter and the search filter both read it.
	 */
	private ArrayList<City> list = new ArrayList<City>();//城市列表
	/**
	 * Read once in initDate; initView uses it to decide which hot-city buttons to disable.
	 */
	private ArrayList<City> myLove= new ArrayList<City>();//我喜爱的城市
	/**
	 * Reused for every search: it is cleared and refilled on each edit, and the adapter holds this
	 * same object while a search is shown.
	 */
	private ArrayList<City> searchList= new ArrayList<City>();//搜索结果城市列表
	private SideBar indexBar;
	private WindowManager mWindowManager;
	/** 对话框控件 */
	private TextView mDialogText;
	/**
	 * Shared application object; its isChange flag is set before every finish that follows a city
	 * choice.
	 */
	private WeatherApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		// initDate must run first, because initView hands list to the adapter and checks myLove
		// for the hot-city buttons.
		initDate();
		initView();
	}

	/**
	 * 初始化监听事件<br/>
	 */
	private void initLisenter() {
		btnBeijing.setOnClickListener(this);
		btnShanghai.setOnClickListener(this);
		btnShenzhen.setOnClickListener(this);
		btnHaerbin.setOnClickListener(this);
		imbBack.setOnClickListener(this);
		imbClear.setOnClickListener(this);
		imbSearch.setOnClickListener(this);
		btCance.setOnClickListener(this);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// getItem reads the adapter's current list, so during a search the position
				// indexes searchList rather than list.
				City city=(City) adapter.getItem(position);
				City.setCityIsLove(CityListActivity.this,city.id );
				// The flag lives on the application, so it is still set after this activity
				// finishes.
				application.isChange=true;
				finish();
			}
		});		
		//搜索监听
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String c=s.toString();
				// A non-empty query filters, and an empty one restores the full list, for example
				// after imb_clear sets the text to "".
				if(c.length()!=0){
					searchList.clear();
					for (City city : list) {
						// Case-sensitive substring match on the name, so a query matches any city
						// whose name contains it anywhere, not only at the start.
						if(city.name.contains(s.toString()))
							searchList.add(city);
					}					
					// setCitys keeps a reference to searchList rather than a copy, so the next
					// edit's clear also changes what the adapter holds.
					adapter.setCitys(searchList);
					adapter.notifyDataSetInvalidated();
				}else{
					adapter.setCitys(list);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}


	/**
	 * 初始化数据，包含从本地数据库中获取城市列表
	 */
	private void initDate() {
		application=(WeatherApplication) getApplication();
		try {			
			// try/finally with no catch: if getCityList throws, the finally block still runs
			// before the exception moves on.
			list=City.getCityList(CityListActivity.this);		
		} finally{
		   if(list.size()==0){
			   HashMap<String,String > hashMap=new HashMap<String,String >();
			   // Request code 0 is the only one issued; the answer arrives in onResponse, which
			   // fills list and the adapter.
			   VolleyTool.get(Constants.HOST+"/Citys/GetAllArea",hashMap,CityListActivity.this,0);
		   }
			myLove=City.getMyCityList(this);
		}
	}
	/**
	 * 初始化数据，页面<br/>
	 */
	private void initView() {
		etSearch = (EditText) findViewById(R.id.et_search);
		llTitle = (LinearLayout) findViewById(R.id.ll_title);
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		btnBeijing= (Button) findViewById(R.id.beijing);
		btnShanghai=(Button) findViewById(R.id.shanghai);
		btnShenzhen=(Button) findViewById(R.id.shenzhen);
		btnHaerbin=(Button) findViewById(R.id.haerbin);
		imbBack=(ImageButton) findViewById(R.id.imb_back);
		imbClear=(ImageButton) findViewById(R.id.imb_clear);
		imbSearch=(ImageButton) findViewById(R.id.imb_search);
		indexBar=(SideBar) findViewById(R.id.sideBar);
		cityList=(ListView) findViewById(R.id.lv_city);
		btCance=(Button) findViewById(R.id.bt_cance);
		// The adapter is given list itself, so cities that onResponse appends later show after its
		// notify call.
		adapter=new MyAdapter();
		adapter.setCitys(list);
		cityList.setAdapter(adapter);
		// Before the marks below: setOnClickListener makes a button clickable again.
		initLisenter();
		// Probe cities that carry only an id, the same ids the four hot-city buttons pass in
		// onClick; contains() matches them through City.equals.
		City bj=new City();
		bj.id=7;
		City bs=new City();
		bs.id=120;
		City sz=new City();
		sz.id=126;
		City hr=new City();
		hr.id=38;
		// A city that is already a favourite gets the selected background, and its button stops
		// taking clicks.
		if(myLove.contains(bj)){
			btnBeijing.setBackgroundResource(R.drawable.btn_selected);
			btnBeijing.setClickable(false);
		}
		if(myLove.contains(bs)){
			btnShanghai.setBackgroundResource(R.drawable.btn_selected);
			btnShanghai.setClickable(false);
		}
		if(myLove.contains(sz)){
			btnShenzhen.setBackgroundResource(R.drawable.btn_selected);
			btnShenzhen.setClickable(false);
		}
		if(myLove.contains(hr)){
			btnHaerbin.setBackgroundResource(R.drawable.btn_selected);
			btnHaerbin.setClickable(false);
		}
		// Leaves 90 dip for the title. If dip2px converts at density 1.5, that is 135 px, so an
		// 800 px tall screen gives the side bar 665 px.
		indexBar.setTotalHeight(UIHelper.getScreenHeight(this)-UIHelper.dip2px(this, 90));
		indexBar.setDensity(UIHelper.getDensity(this));
		indexBar.setListView(cityList);
		// 居中显示选中字母
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		// Starts hidden; the SideBar receives it through setTextView below.
		mDialogText.setVisibility(View.INVISIBLE);
		// 实例化WindowManager.LayoutParams对象
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		// 获取WindowManager
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Added to the window manager as its own window: not focusable and not touchable, so
		// touches pass through to the list.
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
	}

	/** The letter popup window goes with the page. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the window added in initView; otherwise it outlives the activity and Android
		// reports a leaked window.
		mWindowManager.removeView(mDialogText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_back:
			finish();
			break;
		case R.id.imb_search:
			llTitle.setVisibility(View.GONE);
			llSearch.setVisibility(View.VISIBLE);
			break;
		case R.id.imb_clear:
			etSearch.setText("");
			break;
		// Shows the normal title again and puts the full list back in the adapter; the text in the
		// search box is left as it is.
		case R.id.bt_cance:
			llTitle.setVisibility(View.VISIBLE);
			llSearch.setVisibility(View.GONE);
			adapter.setCitys(list);
			adapter.notifyDataSetChanged();
			break;
		// Each hot-city button saves a fixed id, the same one checked against myLove in initView.
		case R.id.beijing:
			City.setCityIsLove(CityListActivity.this, 7);
			application.isChange=true;	
			finish();
			break;
		case R.id.shanghai:
			City.setCityIsLove(CityListActivity.this, 120);
			application.isChange=true;		
			finish();
			break;
		case R.id.shenzhen:
			City.setCityIsLove(CityListActivity.this, 126);
			application.isChange=true;			
			finish();
			break;
		case R.id.haerbin:
			City.setCityIsLove(CityListActivity.this, 38);
			application.isChange=true;
			finish();
			break;
		}
	}
	
	/**
	 * 城市列表adapter<br/>
	 * 要使带有字母列表的效果，必须继承SectionIndexer接口<br/>
	 * 里面的方法可以通过自己的需求来写，
	 * 这里只用了用一个方法也是很简单的一个需求<br/>
	 */
	private class MyAdapter extends BaseAdapter implements SectionIndexer{		
		/**
		 * Whichever list setCitys was last given; the adapter keeps the reference and does not
		 * copy it.
		 */
		ArrayList<City> cities= new ArrayList<City>();
		/**
		 * Letter of the last group start that getView saw; it feeds the header text of each row.
		 */
		char firstLetter;
		MyAdapter.ViewHolder holder;
		public void setCitys(ArrayList<City> citys){
			this.cities=citys;
		}
		
		@Override
		public int getCount() {			
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(CityListActivity.this).inflate(R.layout.city_list_item,null);
				holder=new ViewHolder();
				holder.llfirstLetter=(LinearLayout) convertView.findViewById(R.id.ll_firstLetter);
				holder.tvCityName=(TextView) convertView.findViewById(R.id.tvCity);
				holder.tvfirstLetter=(TextView) convertView.findViewById(R.id.tv_firstLetter);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// A header shows only on a group's first row. For letters A, A, B, rows 0 and 2 show a
			// header and row 1 hides it.
			if(position==0||cities.get(position).firstLetter!=cities.get(position-1).firstLetter){
				//当前首字母和上一个首字母不一样表示开始新的分类了
				firstLetter=cities.get(position).firstLetter;
				holder.llfirstLetter.setVisibility(View.VISIBLE);
			}else{
				holder.llfirstLetter.setVisibility(View.GONE);
			}
			// The text is always set, but it can be seen only on rows where the header is visible,
			// and there firstLetter was just updated.
			holder.tvfirstLetter.setText(firstLetter+"");
			holder.tvCityName.setText(cities.get(position).name);
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * 根据所点击的字母首字母相同的位置
		 * 
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			// The section index is compared as a character code. Passing 'B' (66) returns the
			// first row whose letter is 'B', or -1 if there is none. The scan is linear over the
			// current list.
			int i = 0;
			for (i = 0; i < cities.size();i++) { 
	            char firstChar = cities.get(i).firstLetter; 
	            if (firstChar == sectionIndex) {         
	            	
	                return i; 
	            } 
	        } 
	        return -1;    
		}
		
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
		
		/**
		 * Holds a row's views in its tag, so a recycled row can skip findViewById.
		 */
		class ViewHolder{
			TextView tvfirstLetter,tvCityName;
			LinearLayout llfirstLetter;
		}
		
	}

	@Override
	public void onResponse(String response, int requestCode) {
		String msg=null;
		int Status=-1;
		try {
			JSONObject object=new JSONObject(response);
			 // A missing Status, Message or Result key throws JSONException, which is printed, and
			 // nothing is stored.
			 Status=object.getInt("Status");
			 msg=object.getString("Message");
			if(Status==0){
				JSONArray array=object.getJSONArray("Result");
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp=array.getJSONObject(i);
					City city= new City();
					city.id=temp.getInt("Id");
					city.name=temp.getString("AreaName");
					// Only the first character of FirstChar is kept. charAt(0) needs it to be
					// non-empty, and the catch handles only JSONException.
					city.firstLetter=temp.getString("FirstChar").charAt(0);
					list.add(city);
				}
				adapter.setCitys(list);
				adapter.notifyDataSetInvalidated();	
			}
			// Runs whatever Status is, so a non-zero status passes the list on unchanged.
			City.insertCityList(this, list);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
}
