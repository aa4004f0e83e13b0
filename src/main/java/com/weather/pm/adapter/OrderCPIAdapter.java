/*
 * Binds a ranked list of cities and their pollution index to list rows. setData supplies OrderCPI
 * items. getView colours the rank number, using a separate colour for each of ranks "1", "2" and
 * "3" and one shared colour for the rest. It also fills in the city and index text and picks a
 * background band from the numeric index through showZhishuBg. Tapping a row opens
 * WeatherDetailActivity with the item's id. setData must be called before the list queries the
 * adapter, because the list field starts out null.
 */
package com.weather.pm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weather.pm.R;
import com.weather.pm.activity.WeatherDetailActivity;
import com.weather.pm.beans.OrderCPI;

import java.util.ArrayList;

/**
 * 全国城市CPI排名
 * 
 */
public class OrderCPIAdapter extends BaseAdapter {

	private ArrayList<OrderCPI> cpis;
	private Context context;
	private LayoutInflater inflater;

	public OrderCPIAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<OrderCPI> appInfos) {
		this.cpis = appInfos;

	}

	@Override
	public int getCount() {
		return cpis.size();
	}

	@Override
	public Object getItem(int position) {
		return cpis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderCPI info = cpis.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_cpi_adapter, null);
			holder = new Holder();
			holder.rightBackground = (RelativeLayout) convertView
					.findViewById(R.id.rightBackground);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.cpi = (TextView) convertView.findViewById(R.id.cpi);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The rank is compared as text, so "01" or " 1" gets the default colour.
		if ("1".equals(info.number)) {
			holder.number.setTextColor(context.getResources().getColor(
					R.color.firstcolor));
		} else if ("2".equals(info.number)) {
			holder.number.setTextColor(context.getResources().getColor(
					R.color.secondcolor));
		} else if ("3".equals(info.number)) {
			holder.number.setTextColor(context.getResources().getColor(
					R.color.thirdcolor));
		} else {
			holder.number.setTextColor(context.getResources().getColor(
					R.color.fourthcolor));
		}

		holder.number.setText(info.number);
		holder.city.setText(info.city);
		holder.cpi.setText(info.cpi);
		// Runs on every bind, so a recycled row never keeps the band of its earlier item.
		showZhishuBg(info.cpi, holder.rightBackground);
		// The whole row is clickable, and its listener is replaced on each bind. The id is passed
		// as a String extra under the key "id".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", info.id);
				// NEW_TASK lets the start succeed even when the stored context is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, WeatherDetailActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private void showZhishuBg(String cpi,RelativeLayout rightBackground) {
		// cpi must be a whole-number string. parseInt throws NumberFormatException on null, empty
		// or decimal text, and that exception is not caught here or in getView.
		int icpi=Integer.parseInt(cpi);
		// Each band includes its upper bound: 50 gives icon_zhishu01, 51 gives 02, 150 gives 03,
		// 250 gives 05 and 500 gives 06. Negative values and anything above 500 get icon_zhishu07.
		if (icpi>=0&&icpi<=50) {
			rightBackground.setBackgroundResource(R.drawable.icon_zhishu01);
		}else if (icpi>50&&icpi<=100) {
			rightBackground.setBackgroundResource(R.drawable.icon_zhishu02);
		}else if (icpi>100&&icpi<=150) {
			rightBackground.setBackgroundResource(R.drawable.icon_zhishu03);
		}else if (icpi>150&&icpi<=200) {
			rightBackground.setBackgroundResource(R.drawable.icon_zhishu04);
		}else if (icpi>200&&icpi<=300) {
			rightBackground.setBackgroundResource(R.drawable.icon_zhishu05);
		}else if (icpi>300&&icpi<=500) {
			rightBackground.setBackgroundResource(R.drawable.icon_zhishu06);
		}else {
			rightBackground.setBackgroundResource(R.drawable.icon_zhishu07);
		}
		
	}

	private class Holder {
		RelativeLayout rightBackground;
		TextView number;
		TextView city;
		TextView cpi;
	}
}
