/*
 * Keeps a head view hidden above a ScrollView by giving it a negative top margin equal to its
 * height, and pulls it into sight when the user drags down while the scroll view is at its top.
 * onInterceptTouchEvent takes the gesture from the child once the finger has moved down past the
 * touch slop, and onTouchEvent then moves the head by half the finger distance, switching state
 * between PULL and RELEASE at refreshDelta. A release in RELEASE pins the head fully open, enters
 * REFRESHING and calls the listener; refreshOver is what hides it again. A release short of
 * RELEASE, or a cancel while pulling, hides the head at once.
 */
package com.elretec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.pullrefreshscrollview.R;

/**
 * 下拉刷新的ScrollView: 头部(head_ly)藏在顶部, 在顶部下拉时露出.
 */
public class PullRefreshScrollView extends LinearLayout {

	/**
	 * Called once per release that starts a refresh; the head stays open in REFRESHING until
	 * refreshOver is called.
	 */
	public interface OnRefereshListener {
		void onReferesh();
	}

	/**
	 * A pull moves NORMAL to PULL, PULL and RELEASE alternate with the distance, and only a
	 * release in RELEASE reaches REFRESHING.
	 */
	private static final int NORMAL = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private View headView;
	private ScrollView scrollView;
	private ViewGroup contentLayout;
	private View footView;
	private ILoadingLayout headLoading;
	private OnRefereshListener listener;
	private int headHeight, refreshDelta, touchSlop;
	private int state = NORMAL;
	/**
	 * downY is the y of the last DOWN; pulling stays true for the rest of a gesture once it has
	 * started pulling, even if the finger comes back above the slop.
	 */
	private float downY;
	private boolean pulling;

	public PullRefreshScrollView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.pull_refresh_scroll_view, this);
		headView = findViewById(R.id.head_ly);
		scrollView = (ScrollView) findViewById(R.id.scrollvew);
		contentLayout = (ViewGroup) findViewById(R.id.content_ly);
		footView = findViewById(R.id.foot_ly);
		headLoading = new HeadLoadingLayout();
		headHeight = getResources().getDimensionPixelSize(R.dimen.head_view_height);
		refreshDelta = getResources().getDimensionPixelSize(R.dimen.need_refresh_delta);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Starts hidden: the margin equals minus the head height, so the scroll view begins at the
		// top edge.
		setHeadTop(-headHeight);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		contentLayout.removeAllViews();
		contentLayout.addView(view, params);
	}

	public void hideFootLoading() {
		footView.setVisibility(View.GONE);
	}

	public void setOnRefereshListener(OnRefereshListener listener) {
		this.listener = listener;
	}

	public void refreshOver() {
		setHeadTop(-headHeight);
		setState(NORMAL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// DOWN is recorded here because a child that handles it keeps it from ever reaching
		// onTouchEvent; returning false lets the child still scroll.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && canPull(ev)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once pulling, moves are followed even where canPull would now be false; pull clamps
			// upward movement to a delta of 0.
			if (pulling || canPull(ev)) {
				pulling = true;
				pull(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Pulling again at the release point sets the final state, so RELEASE is judged at the
			// spot where the finger lifts.
			if (pulling || canPull(ev)) {
				pull(ev.getY());
				if (state == RELEASE) {
					setHeadTop(0);
					setState(REFRESHING);
					if (listener != null) {
						listener.onReferesh();
					}
				} else {
					refreshOver();
				}
			}
			pulling = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				refreshOver();
			}
			pulling = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean canPull(MotionEvent ev) {
		// True only when no refresh is running, the content is scrolled to its very top, and the
		// finger is more than touchSlop below the DOWN point.
		return state != REFRESHING && scrollView.getScrollY() == 0 && ev.getY() - downY > touchSlop;
	}

	/** 头部随手指下移, 阻力为一半 */
	private void pull(float y) {
		// The cast comes before the halving, so a finger moving from y 10 to y 200 gives 190 / 2 =
		// 95; the head's margin is then 95 - headHeight, and the state is RELEASE if 95 >=
		// refreshDelta.
		int delta = Math.max(0, (int) (y - downY) / 2);
		setHeadTop(delta - headHeight);
		setState(delta >= refreshDelta ? RELEASE : PULL);
	}

	private void setHeadTop(int top) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headView.getLayoutParams();
		lp.topMargin = top;
		headView.setLayoutParams(lp);
	}

	private void setState(int newState) {
		// Repeated moves in the same state return here, so the arrow animation is not restarted on
		// every event.
		if (newState == state) {
			return;
		}
		// state is assigned only after the callback, so HeadLoadingLayout still sees the old state
		// when it runs.
		if (newState == PULL) {
			headLoading.pullToRefresh();
		} else if (newState == RELEASE) {
			headLoading.releaseToRefresh();
		} else if (newState == REFRESHING) {
			headLoading.refreshing();
		} else {
			headLoading.normal();
		}
		state = newState;
	}

	private class HeadLoadingLayout implements ILoadingLayout {
		/**
		 * These lookups run when the constructor creates HeadLoadingLayout, after the layout has
		 * been inflated.
		 */
		private ImageView arrow = (ImageView) findViewById(R.id.head_layout_left_arrow);
		private View progress = findViewById(R.id.head_layout_left_progressbar);
		private TextView title = (TextView) findViewById(R.id.head_layout_title);

		@Override
		public void pullToRefresh() {
			// The arrow animates back only when leaving RELEASE, not when a pull first starts from
			// NORMAL.
			if (state == RELEASE) {
				arrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.up_to_down));
			}
			title.setText(R.string.pull_to_refresh);
		}

		@Override
		public void releaseToRefresh() {
			arrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.down_to_up));
			title.setText(R.string.release_to_refresh);
		}

		@Override
		public void refreshing() {
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			title.setText(R.string.refreshing);
		}

		@Override
		public void normal() {
			arrow.clearAnimation();
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			title.setText(R.string.pull_to_refresh);
		}
	}
}
