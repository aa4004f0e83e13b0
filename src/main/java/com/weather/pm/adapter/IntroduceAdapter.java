/*
 * Fills a list view with rows of recommended apps. setData hands in a list of AppIntroInfo, and
 * getView fills each reused row with the app's icon, title and description. Tapping the row's
 * right-hand icon does one of two things: if the download address is empty or the text "null" it
 * shows a short message, and otherwise it opens the address in a viewing activity and sends a GET
 * with the app id to a counting endpoint. setData must run before the list queries the adapter,
 * because the list field starts out null.
 */
package com.weather.pm.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.weather.pm.Constants;
import com.weather.pm.R;
import com.weather.pm.WeatherApplication;
import com.weather.pm.beans.AppIntroInfo;
import com.weather.pm.utils.VolleyTool;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 软件推荐
 *
 */
public class IntroduceAdapter extends BaseAdapter {

	/**
	 * Set only through setData, which keeps the caller's list object and does not call
	 * notifyDataSetChanged.
	 */
	private LinkedList<AppIntroInfo> appInfos;
	private Context context;
	private LayoutInflater inflater;

	public IntroduceAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(LinkedList<AppIntroInfo> appInfos) {
		this.appInfos = appInfos;

	}

	@Override
	public int getCount() {
		return appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppIntroInfo info = appInfos.get(position);
		Holder holder;
		// A row is inflated only when no recycled view is passed in; the Holder stored as the
		// view's tag saves repeated findViewById lookups on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.appinfo_adapter, null);
			holder = new Holder();
			holder.iconApp = (NetworkImageView) convertView
					.findViewById(R.id.iconApp);
			holder.title = (TextView) convertView.findViewById(R.id.title123);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.rightIcon = (ImageView) convertView
					.findViewById(R.id.rightIcon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Images load through the application's shared Volley ImageLoader; setImageUrl on a reused
		// NetworkImageView replaces the URL of the row's earlier item.
		ImageLoader imageLoader=WeatherApplication.getInstance().getImageLoader();
		holder.iconApp.setImageUrl(info.icon_url, imageLoader);
		holder.title.setText(info.title);
		holder.content.setText(info.content);
		// A new listener is set on every bind, so it captures the info for the current position
		// and not the row's earlier item.
		holder.rightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text "null" is handled the same as an empty address.
				if ("".equals(info.download_url)
						|| "null".equals(info.download_url)) {
					Toast.makeText(WeatherApplication.getInstance()
							.getApplicationContext(), "\ufffd\ufffd\u0427\ufffd\ufffd\ufffd\ufffd", 200).show();
				} else {
					openUrl(info.download_url);
					Map<String, String> params = new HashMap<String, String>();
					params.put("AppId", info.appId);
					// The device type is always sent as "1", and the reply is ignored, so a failed
					// count does not stop the page from opening.
					params.put("DeviceTypeId", "1");
					VolleyTool.get(Constants.DOWNLOAD_COUNT_URL, params,
							new VolleyTool.HTTPListener() {

								@Override
								public void onResponse(String resultString,
										int requestCode) {
									// 点击统计，无需处理返回结果
								}
							}, 0);
				}

			}
		});
		return convertView;
	}

	protected void openUrl(String url) {
		Intent intent = new Intent();// 创建Intent对象
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// NEW_TASK lets the start succeed even when the stored context is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);// 启动Activity
	}

	private class Holder {
		NetworkImageView iconApp;
		TextView title;
		TextView content;
		ImageView rightIcon;
	}
}
