// Stand-in for the Handmark pull-to-refresh library: a header (the last-updated label, shown while
// pulled or refreshing) over the refreshable view; a pull down at the top calls onRefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final String TAG = "PullToRefreshBase";

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	private final TextView mHeader;
	protected final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing, mPulling;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 10, 0, 10);
		mHeader.setVisibility(GONE);
		addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPull();

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		Log.d(TAG, "setOnRefreshListener");
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		Log.d(TAG, "onRefreshComplete");
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		Log.d(TAG, "getLoadingLayoutProxy");
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				Log.d(TAG, "setLastUpdatedLabel " + label);
				// The label replaces the whole header text, whereas the library shows it as a
				// second line under its pull hint.
				mHeader.setText(label);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && mPulling) {
			mPulling = false;
			mRefreshing = true;
			Log.d(TAG, "onRefresh");
			if (mOnRefreshListener != null)
				mOnRefreshListener.onRefresh(this);
		}
		return true;
	}

	private void track(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && isReadyForPull()) {
				// Any pull past the touch slop is enough here, whereas the library needs the
				// header pulled out in full before a release refreshes.
				mPulling = ev.getY() - mDownY > mTouchSlop;
				mHeader.setVisibility(mPulling ? VISIBLE : GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (!mRefreshing)
				mHeader.setVisibility(GONE);
		}
	}
}
