/*
 * Shows a ranked list of areas by air-quality index, fetched each time the view is created.
 * onCreateView shows a loading dialog and builds the view. initView binds an empty adapter and the
 * sort checkbox, then initData sends a GET with this fragment as the listener. onResponse parses
 * the reply into a fresh cpis list, numbered from 1 in reply order, hands it to the adapter and
 * dismisses the dialog in every outcome. The checkbox and onResponse share cpis, and the checkbox
 * reverses whatever list is current.
 */
package com.weather.pm.fragments;

import android.app.Dialog;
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

public class OrderAirFragment extends Fragment implements VolleyTool.HTTPListener {

    private LinearLayout mFragmentLayout;
    private ListView listView;
    /**
     * Ranking currently shown; both the reply handler and the reverse toggle replace it with a new
     * list instead of editing it in place.
     */
    private ArrayList<OrderCPI> cpis = new ArrayList<OrderCPI>();
    private OrderCPIAdapter adapter;
    private CheckBox box;
    /**
     * Loading dialog shown in onCreateView and dismissed in onResponse's finally block.
     */
    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created and shown before the request goes out, so it covers the wait for the reply.
        dialog = new Dialog(getActivity(), R.style.DataDialog);
        dialog.setContentView(R.layout.dataloder_dialog);
        dialog.show();
        mFragmentLayout = (LinearLayout) inflater.inflate(R.layout.order_air_fragment,null);
        // initView must run before initData, because onResponse uses the adapter and views that
        // initView sets up.
        initView();
        initData();
        return mFragmentLayout;
    }

    private void initView() {
        adapter = new OrderCPIAdapter(WeatherApplication.getInstance().getApplicationContext());
        listView = (ListView) mFragmentLayout.findViewById(R.id.listView);
        // Starts empty so the ListView has an adapter before any data arrives.
        adapter.setData(new ArrayList<OrderCPI>());
        listView.setAdapter(adapter);
        box=(CheckBox) mFragmentLayout.findViewById(R.id.imb_paixu);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Either state toggle reverses the current ranking order
                ArrayList<OrderCPI> tem = new ArrayList<OrderCPI>();
                // Worked case: entries ranked 1, 2, 3 become 3, 2, 1. Each keeps the number string
                // set at parse time, and a second toggle restores the first order.
                for(int i=cpis.size()-1;i>=0;i--){
                    tem.add(cpis.get(i));
                }
                cpis=tem;
                adapter.setData(cpis);
                adapter.notifyDataSetInvalidated();
            }
        });

    }

    private void initData(){
        // Request code 0 is passed along; onResponse receives it but never reads it.
        VolleyTool.get(Constants.GET_ORDER_LIST_AIR,
                null, this, 0);
    }

    @Override
    public void onResponse(String str, int requestCode) {
        try {
            JSONObject js = new JSONObject(str);
            int status = js.getInt("Status");
            // Message is read before Status is checked, so a reply without Message goes to the
            // catch even when Status is 0.
            String msg = js.getString("Message");
            // Only Status 0 leads to parsing; any other value shows the server's Message as a
            // toast.
            if(status == 0){
                JSONObject object = js.getJSONObject("Result");
                JSONArray array = object.getJSONArray("ItemList");
                // Each reply starts a new list, so a second request doesn't rank its cities twice.
                cpis = new ArrayList<OrderCPI>();
                for(int i=0;i<array.length();i++){
                    JSONObject obj = array.getJSONObject(i);
                    OrderCPI orderCPI = new OrderCPI();
                    // Rank is the 1-based position in ItemList, so the third item gets "3" and the
                    // server's order is taken as the ranking.
                    orderCPI.number = (i+1)+"";
                    orderCPI.city = obj.getString("AreaName");
                    // A missing or non-numeric Aqi throws into the catch. cpis then holds only the
                    // items parsed so far, and the adapter is not updated.
                    orderCPI.cpi = obj.getInt("Aqi")+"";
                    orderCPI.id = obj.getString("AreaId");
                    cpis.add(orderCPI);
                    // Only an exact match on the name 北京 fills the header. With duplicates, the
                    // last match's value stays.
                    if(orderCPI.city.equals("北京")){
                        mFragmentLayout.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
                        ((TextView)mFragmentLayout.findViewById(R.id.beijing)).setText("北京  空气指数  "+orderCPI.cpi);
                    }
                }
                adapter.setData(cpis);
                adapter.notifyDataSetChanged();
            }
            else{
                Toast.makeText(WeatherApplication.getInstance().getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Any JSON failure, whether a malformed body or a missing key, shows this same fixed
            // toast.
            Toast.makeText(WeatherApplication.getInstance().getApplicationContext(),"服务器连接超时",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            // The finally block dismisses the dialog after success, server error and parse failure
            // alike.
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
