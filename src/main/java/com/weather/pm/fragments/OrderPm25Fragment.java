/*
 * Shows a ranking of areas by PM2.5 value, built like the air-index pane but without a loading
 * dialog. onCreateView inflates the layout, initView binds an empty adapter and the sort checkbox,
 * and initData sends a GET with this fragment as the listener. onResponse turns the reply's
 * ItemList into a fresh cpis list with 1-based ranks and gives it to the adapter. The checkbox
 * reverses whatever cpis holds at that moment.
 */
package com.weather.pm.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weather.pm.Constants;
import com.weather.pm.R;
import com.weather.pm.WeatherApplication;
import com.weather.pm.adapter.OrderCPIAdapter;
import com.weather.pm.beans.OrderCPI;
import com.weather.pm.utils.VolleyTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPm25Fragment extends Fragment implements VolleyTool.HTTPListener {

    private LinearLayout mFragmentLayout;

    /**
     * onResponse replaces this on each reply, and the toggle replaces it with a reversed copy.
     */
    private ArrayList<OrderCPI> cpis = new ArrayList<OrderCPI>();

    private ListView listView;

    private CheckBox box;

    private OrderCPIAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mFragmentLayout = (LinearLayout) inflater.inflate(R.layout.order_pm25_fragment, null);
        // initView runs first because onResponse relies on the adapter and views it sets.
        initView();
        initData();
        return mFragmentLayout;
    }


    private void initView() {
        listView = (ListView) mFragmentLayout.findViewById(R.id.listView);
        box = (CheckBox) mFragmentLayout.findViewById(R.id.imb_paixu);

        adapter = new OrderCPIAdapter(getActivity());
        // Bound empty so the ListView has an adapter before the reply arrives.
        adapter.setData(new ArrayList<OrderCPI>());
        listView.setAdapter(adapter);

        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Either state toggle reverses the current ranking order
                ArrayList<OrderCPI> tem = new ArrayList<OrderCPI>();
                // Worked case: [A#1, B#2, C#3] becomes [C#3, B#2, A#1]. Ranks are not renumbered,
                // and toggling again restores the original order.
                for (int i = cpis.size() - 1; i >= 0; i--) {
                    tem.add(cpis.get(i));
                }
                cpis = tem;
                adapter.setData(cpis);
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    private void initData(){
        // Request code 0 comes back to onResponse, which does not read it.
        VolleyTool.get(Constants.GET_ORDER_LIST
                , null, this, 0
        );
    }

    @Override
    public void onResponse(String str, int requestCode) {
        try {
            JSONObject js = new JSONObject(str);
            int status = js.getInt("Status");
            // Read before Status is checked, so a reply lacking Message lands in the catch even on
            // success.
            String msg = js.getString("Message");
            if (status == 0) {
                JSONObject object = js.getJSONObject("Result");
                JSONArray array = object.getJSONArray("ItemList");
                // Each reply starts a new list, so a second request doesn't rank its cities twice.
                cpis = new ArrayList<OrderCPI>();
                // An empty ItemList yields an empty list, clears the adapter and leaves the header
                // as it was.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    OrderCPI orderCPI = new OrderCPI();
                    // Rank is the position plus one, so the first item is "1" and ItemList order
                    // is taken as the ranking.
                    orderCPI.number = (i + 1) + "";
                    orderCPI.city = obj.getString("AreaName");
                    orderCPI.id = obj.getString("AreaId");
                    // The shown value is the integer Pm25 field. A missing or non-numeric one
                    // aborts parsing into the catch, with cpis partly filled and the adapter
                    // unchanged.
                    orderCPI.cpi = obj.getInt("Pm25") + "";
                    cpis.add(orderCPI);
                    // Only an exact match on the name 北京 fills the header. With duplicates, the
                    // last match's value is what stays.
                    if (orderCPI.city.equals("北京")) {
                        mFragmentLayout.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
                        ((TextView) mFragmentLayout.findViewById(R.id.beijing)).setText("北京     pm2.5  " + orderCPI.cpi);
                    }
                }
                adapter.setData(cpis);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(WeatherApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Any JSON failure shows a fixed toast; there is no dialog here to dismiss.
            Toast.makeText(WeatherApplication.getInstance().getApplicationContext(), "服务器当前无法访问", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
