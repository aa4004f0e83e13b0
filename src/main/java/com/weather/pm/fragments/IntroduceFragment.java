/*
 * Lists recommended apps from the server in pages of ten, in a pull-to-refresh list. The first
 * page is requested when the view is created. Each time the last item becomes visible, the next
 * page is requested, and each successful reply is parsed and appended to one list shown by the
 * adapter. A pull waits one second, resets paging and requests page zero again. When that reply
 * arrives, a new list and adapter replace the old ones, which stay on screen until then.
 */
package com.weather.pm.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weather.pm.Constants;
import com.weather.pm.R;
import com.weather.pm.WeatherApplication;
import com.weather.pm.adapter.IntroduceAdapter;
import com.weather.pm.beans.AppIntroInfo;
import com.weather.pm.utils.VolleyTool;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceFragment extends Fragment implements VolleyTool.HTTPListener {

	private LinearLayout mFragmentLayout;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page number sent with each request. It starts at 0, rises by one at each last-item event,
	 * and a pull resets it.
	 */
	private int index = 0;
	IntroduceAdapter adapter = null;
	/**
	 * Null until the first successful reply after a view creation or a pull; later pages are
	 * appended to it.
	 */
	private LinkedList<AppIntroInfo> appInfos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mFragmentLayout = (LinearLayout) inflater.inflate(R.layout.introduce_fragment, null);
		initView();
		// Without this reset a recreated view would never get an adapter, since onResponse
		// attaches one only while adapter is null.
		index = 0;
		appInfos = null;
		adapter = null;
		initData();
		initListener();
		return mFragmentLayout;
	}

	/**
	 * Initialization View
	 */
	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) mFragmentLayout.findViewById(R.id.pull_refresh_list);
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", index+"");// 页码
		params.put("pageSize", "10");//请求条数
		params.put("deviceType", "1");
		// The reply comes back to onResponse with request code GETRECOMMENDAPPINFO.
		VolleyTool.get(Constants.GET_RECOMMEND_APP_INFO, params,this, Constants.GETRECOMMENDAPPINFO);
		
	}

	/**
	 * Initialization Listener
	 */
	private void initListener() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新说明文字
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉数据更新
				new GetDataTask().execute();
			}
		});
		// 滑动加载监听
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The page number rises before the request, so after page 0 this call asks
						// for index 1.
						index = index + 1;
						initData();
					}
				});
	}

	@Override
	public void onResponse(String result, int requestCode) {
		// Replies with any other request code are ignored.
		if (requestCode == Constants.GETRECOMMENDAPPINFO) {
			try {
				JSONObject resultJson = new JSONObject(result);
				int state = resultJson.getInt("Status");// 状态，0 为成功
				String errMsg = resultJson.getString("Message");// 错误信息
				if(state == 0){
					if(appInfos==null){
						appInfos = new LinkedList<AppIntroInfo>();
					}
					// The page is parsed whole before it joins the adapter's list, so a bad item
					// leaves that list as it was.
					LinkedList<AppIntroInfo> page = new LinkedList<AppIntroInfo>();
					JSONArray apps = resultJson.getJSONArray("Result");
					for (int j = 0; j < apps.length(); j++) {
						AppIntroInfo info = new AppIntroInfo();
						JSONObject app = apps.getJSONObject(j);
						info.appId = app.getString("AppId");
						info.title = app.getString("AppName");
						info.content = app.getString("AppSummary");
						info.icon_url = app.getString("AppLogo");
						info.download_url = app.getString("DownLoadLink");
						page.add(info);
					}
					// The page is appended only after all its items have parsed.
					appInfos.addAll(page);
					
					// A new adapter is attached once per list; later pages only call
					// notifyDataSetChanged on it.
					if (adapter == null) {
						adapter = new IntroduceAdapter(WeatherApplication.getInstance().getApplicationContext());
						adapter.setData(appInfos);
						mPullRefreshListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}else{
					Toast.makeText(WeatherApplication.getInstance().getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The one-second pause runs off the main thread; the returned string is not used.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Call onRefreshComplete when the list has been refreshed.
			index = 0;
			appInfos = null;
			adapter = null;
			initData();
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

}
