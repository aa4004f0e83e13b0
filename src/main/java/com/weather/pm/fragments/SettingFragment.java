/*
 * Provides the settings tab: four rows that open the city list, message settings and about
 * screens, or start an app update check. onCreateView inflates setting_fragment, initView finds
 * the rows, and initListener routes all four clicks to onClick. The update row configures the
 * static UmengUpdateAgent, starts a check and registers a listener. The listener's result decides
 * between an update dialog and a toast, and onDestroy clears it.
 */
package com.weather.pm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.weather.pm.R;
import com.weather.pm.WeatherApplication;
import com.weather.pm.activity.AboutUsActivity;
import com.weather.pm.activity.MsgSettingActivity;
import com.weather.pm.activity.MyCityListActivity;

public class SettingFragment extends Fragment implements View.OnClickListener{

    private LinearLayout mFragmentLayout;

    /**
     * Clickable rows whose ids are the cases onClick switches on.
     */
    private RelativeLayout city;
    private RelativeLayout notice;
    private RelativeLayout aboutUs;
    private RelativeLayout checkUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentLayout =(LinearLayout)inflater.inflate(R.layout.setting_fragment,null);
        initView();
        initListener();
        return mFragmentLayout;
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The agent is static: a late result must not reach this fragment once it is gone.
        UmengUpdateAgent.setUpdateListener(null);
    }

    private void initView(){
        city = (RelativeLayout)mFragmentLayout.findViewById(R.id.city);
        notice = (RelativeLayout)mFragmentLayout.findViewById(R.id.notice);
        aboutUs = (RelativeLayout)mFragmentLayout.findViewById(R.id.aboutUs);
        checkUpdate = (RelativeLayout)mFragmentLayout.findViewById(R.id.checkUpdate);
    }

    private void initListener(){
        city.setOnClickListener(this);
        notice.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each navigation case builds an explicit Intent for one activity and starts it; nothing
        // is passed along or expected back.
        switch (v.getId()){
            case R.id.city:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyCityListActivity.class);
                startActivity(intent);
                break;

            case R.id.notice:
                Intent intent1= new Intent();
                intent1.setClass(getActivity(), MsgSettingActivity.class);
                startActivity(intent1);
                break;

            case R.id.aboutUs:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent2);
                break;

            case R.id.checkUpdate:
                // setUpdateOnlyWifi(false), set first, lets the check use mobile data too.
                // forceUpdate asks for a check even if one ran recently.
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.forceUpdate(getActivity());
                // The listener is registered right after update is called. The agent takes it
                // through a static setter, so each tap replaces the previous listener.
                UmengUpdateAgent.update(getActivity());
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Status 0 opens the library's update dialog with the returned info.
                        // Statuses 1, 2 and 3 all show the same "already latest version" toast,
                        // and any other value does nothing.
                        switch (updateStatus) {
                            case 0:
                                // The dialog is shown on getActivity(), so it needs the fragment
                                // still attached when the result arrives.
                                UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                                break;
                            case 1:
                                // Toasts use the application context, so they do not depend on the
                                // fragment's activity.
                                Toast.makeText(WeatherApplication.getInstance().getApplicationContext(), "当前是最新版本", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(WeatherApplication.getInstance().getApplicationContext(), "当前是最新版本", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(WeatherApplication.getInstance().getApplicationContext(), "当前是最新版本", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;

            default:
                break;
        }

    }
}
