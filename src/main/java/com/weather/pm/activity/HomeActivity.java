/*
 * Hosts four tab fragments behind a bottom bar, and at start it fetches the full area list to
 * store through City.insertCityList. initView waits for the first pre-draw to read the home tab's
 * measured height into the static bottomLayoutHeight, and only then creates the fragments and
 * shows the home tab. Tapping a tab swaps the content with replaceFragment and marks that tab with
 * changeRadioButton. tempFragment remembers which fragment is on screen between these calls.
 */
package com.weather.pm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.umeng.update.UmengUpdateAgent;
import com.weather.pm.Constants;
import com.weather.pm.R;
import com.weather.pm.beans.City;
import com.weather.pm.fragments.HomeFragment;
import com.weather.pm.fragments.IntroduceFragment;
import com.weather.pm.fragments.OrderFragment;
import com.weather.pm.fragments.SettingFragment;
import com.weather.pm.utils.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HomeActivity<br/>
 * <ul>包含
 * <li>主页</li>
 * <li>排行榜</li>
 * <li>推荐</li>
 * <li>应用推荐</li>
 * </ul>
 *
 */
@SuppressLint("NewApi")
public class HomeActivity extends FragmentActivity implements View.OnClickListener,VolleyTool.HTTPListener{
	private RelativeLayout home, order, introduce, setting;
	//底部导航栏的高度
	public static int bottomLayoutHeight = 0;

	private HomeFragment homeFragment;

	private OrderFragment orderFragment;

	private IntroduceFragment introduceFragment;

	private SettingFragment settingFragment;

	/**
	 * The fragment now on screen; null until the first one is added.
	 */
	private Fragment tempFragment = null;

	private LinearLayout groupLayout;
	
	//定义一个ArrayList，装集合
	private ArrayList<City> list = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragment is restored: initFragment builds the tabs anew on every create, and a
		// restored one would lie under the new home tab.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_activity);
		initView();
		// Runs after initView, because the listeners go on the views it looked up.
		initListener();
		initCityData();
		UmengUpdateAgent.update(this);
	}

	/**
	 * 获取所有城市的数据
	 */
	private void initCityData() {
		HashMap<String,String > hashMap=new HashMap<String,String >();
		// Request code 0 is the only one; the result is handled in onResponse.
		VolleyTool.get(Constants.HOST+"/Citys/GetAllArea",hashMap,HomeActivity.this,0);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		home = (RelativeLayout) this.findViewById(R.id.home);
		order = (RelativeLayout) this.findViewById(R.id.order);
		introduce = (RelativeLayout) this.findViewById(R.id.introduce);
		setting = (RelativeLayout) this.findViewById(R.id.setting);
		groupLayout = (LinearLayout) this.findViewById(R.id.bottomGroup);
		ViewTreeObserver vto = home.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			// 首次绘制前取得底部栏高度，再初始化Fragment
			@Override
			public boolean onPreDraw() {
				// This is the home tab's own height, measured before the first draw, which is the
				// first time it is known.
				bottomLayoutHeight = home.getMeasuredHeight();
				 // Removing the listener makes this run once; returning true lets the first draw
				 // go ahead.
				 home.getViewTreeObserver().removeOnPreDrawListener(this);
						initFragment();
				return true;
			}
		});
	}

	@Override
	protected  void onResume() {
		super.onResume();
		// JPush's resume and pause calls are paired with this activity's lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected  void onPause() {
		      super.onPause();
		       JPushInterface.onPause(this);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		homeFragment = new HomeFragment();
		orderFragment = new OrderFragment();
		introduceFragment = new IntroduceFragment();
		settingFragment = new SettingFragment();
		// The home tab is marked selected and its fragment is added. This is the first call to
		// replaceFragment, so it takes the add branch.
		changeRadioButton(R.id.home);
		replaceFragment(homeFragment);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		home.setOnClickListener(this);
		order.setOnClickListener(this);
		introduce.setOnClickListener(this);
		setting.setOnClickListener(this);
	}

	private void replaceFragment(Fragment f) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (tempFragment != null) {
			// Tabs are told apart by class name. Tapping the tab already shown returns early: the
			// transaction is dropped and tempFragment stays the same.
			if (!f.getClass().toString().equals(tempFragment.getClass().toString())) {
				transaction.replace(R.id.tab_content, f);
			} else {
				return;
			}
			transaction.commit();
		} else {
			// First display: the fragment is added rather than replaced, because nothing sits in
			// tab_content yet.
			if (!f.isAdded()) {
				transaction.add(R.id.tab_content, f).commit();
			}
		}

		tempFragment = f;
	}

	/**
	 * 底部button切换
	 * 
	 * @param id
	 *            设置选中
	 */
	private void changeRadioButton(int id) {
		RelativeLayout rb;
		// Every child of the bottom group is cast to RelativeLayout, so it may hold only those.
		// Exactly the child whose id matches is selected.
		int cnt = groupLayout.getChildCount();
		for (int i = 0; i < cnt; i++) {
			rb = (RelativeLayout) groupLayout.getChildAt(i);
			if (rb.getId() == id) {
				rb.setSelected(true);
			} else {
				rb.setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab first swaps the content, then moves the selection mark.
		switch (v.getId()) {
		case R.id.home:
			replaceFragment(homeFragment);
			changeRadioButton(R.id.home);
			break;
		case R.id.order:
			replaceFragment(orderFragment);
			changeRadioButton(R.id.order);
			break;
		case R.id.introduce:

			replaceFragment(introduceFragment);
			changeRadioButton(R.id.introduce);
			break;
		case R.id.setting:
			replaceFragment(settingFragment);
			changeRadioButton(R.id.setting);
			break;
		}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		String msg=null;
		int Status=-1;
		try {
			JSONObject object=new JSONObject(response);
			 Status=object.getInt("Status");
			 msg=object.getString("Message");
			// Unlike the city list page, no adapter is refreshed here; the parsed cities are only
			// stored.
			if(Status==0){
				JSONArray array=object.getJSONArray("Result");
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp=array.getJSONObject(i);
					City city= new City();
					city.id=temp.getInt("Id");
					city.name=temp.getString("AreaName");
					city.firstLetter=temp.getString("FirstChar").charAt(0);
					list.add(city);
				}
					
			}
			// Called whatever Status is, so a non-zero status stores the list as it already was.
			City.insertCityList(this, list);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
}
