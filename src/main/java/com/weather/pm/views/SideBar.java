/*
 * Splits its height, or totalHeight when that is above 0, into 26 equal rows, one for each letter
 * from A to Z. On a touch down or move, the y position picks a clamped letter, which is shown in
 * the given TextView; the list adapter, which must be a SectionIndexer, then gives the first
 * position for that letter. Up or cancel hides the TextView. setListView and setTextView must be
 * called before the first touch.
 */
package com.weather.pm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A-Z index bar beside the city list: touching a letter shows it in the popup text and moves the
 * list to the first city of that letter.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private int totalHeight;
	private float density = 1;
	private ListView listView;
	private TextView textView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTotalHeight(int totalHeight) {
		this.totalHeight = totalHeight;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	/**
	 * A height of 520 px gives 20 px per letter.
	 */
	private float itemHeight() {
		return (float) (totalHeight > 0 ? totalHeight : getHeight()) / LETTERS.length;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			textView.setVisibility(View.INVISIBLE);
			return true;
		}
		// At a row height of 20, a y of 150 gives index 7, which is H; a y above the bar or below
		// its end is clamped to A or Z.
		int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / itemHeight())));
		textView.setText(String.valueOf(LETTERS[index]));
		textView.setVisibility(View.VISIBLE);
		// The letter char is widened to its int code as the section; -1 means no city has that
		// letter, and the list is left where it is.
		int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(LETTERS[index]);
		if (position != -1) {
			listView.setSelection(position);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float item = itemHeight();
		paint.setTextSize(12 * density);
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter's baseline sits a quarter of a row above the bottom of its row.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, item * (i + 1) - item / 4, paint);
		}
	}
}
