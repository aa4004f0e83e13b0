// Stand-in for the Handmark pull-to-refresh library: a ListView that also tells when its last row shows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private static final String TAG = "PullToRefreshListView";
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private int mLastTotal;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires during the scroll and once per row count, so a list that keeps its length
				// never fires again; the library fires each time scrolling stops on the last row.
				if (total > 0 && first + visible >= total && total != mLastTotal
						&& mOnLastItemVisibleListener != null) {
					mLastTotal = total;
					Log.d(TAG, "onLastItemVisible");
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}
		});
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView l = mRefreshableView;
		return l.getChildCount() == 0
				|| (l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		Log.d(TAG, "setAdapter");
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		Log.d(TAG, "setOnLastItemVisibleListener");
		mOnLastItemVisibleListener = listener;
	}
}
