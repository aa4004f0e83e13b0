/*
 * Lets the user turn push messages on or off with a checkbox; when it is checked, pushes are
 * stopped. Each change animates the knob, calls JPush stopPush or resumePush, and stores the
 * opposite of the checked state as isReceive in the CitySP preferences. onResume reads that value
 * back into the checkbox.
 */
package com.weather.pm.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.weather.pm.R;

/**
 * 消息推送设置页面<br/>
 * 
 *
 */
public class MsgSettingActivity extends UmBaseActivity implements View.OnClickListener {

	boolean isReceive;
	SharedPreferences preferences;
	CheckBox layout;
	float x1, x2;
	Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_setting);
		findViewById(R.id.imb_back).setOnClickListener(this);
		button = (Button) findViewById(R.id.radioButton1);
		layout = (CheckBox) findViewById(R.id.ll_bg);
		preferences = getSharedPreferences("CitySP", 0);
		layout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// These are set here but never read.
				x1 = 6;
				x2 = 76;
				setButton(isChecked);
				if (isChecked) {
					JPushInterface.stopPush(MsgSettingActivity.this);
				} else {
					JPushInterface.resumePush(MsgSettingActivity.this);
				}
				SharedPreferences.Editor editor = preferences.edit();
				// The stored value is the inverse of the box: checked means pushes are off, so
				// isReceive is false. commit writes it before returning.
				editor.putBoolean("isReceive", !isChecked);
				editor.commit();
			}
		});
	}

	/** 改变背景和位移 */
	private void setButton(boolean isChecked) {
		Animation animation;
		// Checked moves the knob right and uses the second background; unchecked moves it left and
		// uses the first.
		if (isChecked) {
			animation = AnimationUtils.loadAnimation(this, R.anim.btn_toright);
			button.startAnimation(animation);
			layout.setBackgroundResource(R.drawable.msg_btn_ll_shap_2);
		} else {
			animation = AnimationUtils.loadAnimation(this, R.anim.btn_tolift);
			button.startAnimation(animation);
			layout.setBackgroundResource(R.drawable.msg_btn_ll_shap);
		}

	}

	@Override
	public void onResume() {
		isReceive = preferences.getBoolean("isReceive", true);
		// With the default true the box stays unchecked. setChecked calls the listener only when
		// the state changes, so a stored false triggers stopPush and a new write again.
		layout.setChecked(!isReceive);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so every click here closes the page.
		finish();
	}
}
