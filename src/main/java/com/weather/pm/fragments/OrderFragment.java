/*
 * Hosts two ranking panes, air index and PM2.5, and switches between them with a two-part header.
 * onCreateView inflates order_fragment, initView looks up the header halves, pane containers and
 * labels, and initListener wires the clicks. Each click passes through onClick to changeUI, which
 * changes backgrounds, visibility and text colours together so one side shows as selected. The
 * nested panes are cleared in onDestroyView when this tab is removed.
 */
package com.weather.pm.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weather.pm.R;

public class OrderFragment extends Fragment implements View.OnClickListener{

    private LinearLayout mFragmentLayout;

    /**
     * Header halves acting as tab buttons; clicks on them go to onClick.
     */
    private RelativeLayout mAirPart;
    private RelativeLayout mPm25Part;
    /**
     * Containers for the two panes. Only their visibility changes, so neither pane is rebuilt when
     * switching.
     */
    private RelativeLayout mAirFragment;
    private RelativeLayout mPmFragment;
    private TextView mAirText;
    private TextView mPmText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentLayout =(LinearLayout)inflater.inflate(R.layout.order_fragment,null);
        initView();
        initListener();

        return mFragmentLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The two panes come from <fragment> tags and stay in the activity's FragmentManager, so
        // they go when the tab is left, or inflating order_fragment again finds them twice.
        if (isRemoving()) {
            FragmentManager fm = getFragmentManager();
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            fm.beginTransaction().remove(fm.findFragmentByTag("OrderAirFragment"))
                    .remove(fm.findFragmentByTag("OrderPm25Fragment")).commitAllowingStateLoss();
        }
    }

    private void initView(){
        mAirPart = (RelativeLayout)mFragmentLayout.findViewById(R.id.airPart);
        mPm25Part = (RelativeLayout)mFragmentLayout.findViewById(R.id.pm25Part);

        mAirFragment = (RelativeLayout)mFragmentLayout.findViewById(R.id.airFragment);
        mPmFragment = (RelativeLayout)mFragmentLayout.findViewById(R.id.pm25Fragment);

        mAirText = (TextView)mFragmentLayout.findViewById(R.id.airText);
        mPmText = (TextView)mFragmentLayout.findViewById(R.id.pmText);


    }

    private void initListener(){
        mAirPart.setOnClickListener(this);
        mPm25Part.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.airPart:
                changeUI(R.id.airPart);
                break;
            case R.id.pm25Part:
                changeUI(R.id.pm25Part);
                break;
            default:
                break;
        }

    }

    /**
     * Any id other than airPart, not only pm25Part, selects the PM2.5 side.
     */
    private void changeUI(int id){
        if(id == R.id.airPart){
            // The selected half gets the pressed background and white text. The other half goes
            // back to its normal background and titletextcolor.
            mAirPart.setBackgroundResource(R.drawable.left_pressed);
            mPm25Part.setBackgroundResource(R.drawable.right_normal);
            mAirFragment.setVisibility(View.VISIBLE);
            mPmFragment.setVisibility(View.GONE);
            mAirText.setTextColor(getActivity().getResources().getColor(R.color.white));
            mPmText.setTextColor(getActivity().getResources().getColor(R.color.titletextcolor));

        }
        else{
            mAirPart.setBackgroundResource(R.drawable.left_normal);
            mPm25Part.setBackgroundResource(R.drawable.right_pressed);
            mAirFragment.setVisibility(View.GONE);
            mPmFragment.setVisibility(View.VISIBLE);
            mAirText.setTextColor(getActivity().getResources().getColor(R.color.titletextcolor));
            mPmText.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
    }
}
