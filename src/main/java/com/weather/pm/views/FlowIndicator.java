/*
 * Draws count dots in one row, centred both ways, painting index seletion in seletedColor and
 * every other dot in normalColor. Sizes and colours come from XML attributes, with defaults scaled
 * by density. setCount and setSeletion both trigger a redraw.
 */
package com.weather.pm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.weather.pm.R;

/**
 * Page dots under the home weather pages; the selected page's dot has its own colour.
 */
public class FlowIndicator extends View {
	private int count;
	private int seletion;
	private float space, pointSize, radius;
	private int seletedColor, normalColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		space = a.getDimension(R.styleable.FlowIndicator_space, 8 * density);
		pointSize = a.getDimension(R.styleable.FlowIndicator_point_size, 8 * density);
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius, 4 * density);
		seletedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xffffffff);
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0x80ffffff);
		a.recycle();
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setSeletion(int index) {
		seletion = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The row spans count dots and count - 1 gaps, so 3 dots of 8 px with a space of 8 px give
		// 40 px; with a count of 0 the loop draws nothing.
		float width = count * pointSize + (count - 1) * space;
		// x is the centre of the first dot, found as the left edge of the centred row plus half a
		// dot. With a width of 100 and a row of 40, it is 30 + 4 = 34, and the next centres are 50
		// and 66.
		float x = (getWidth() - width) / 2 + pointSize / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seletion ? seletedColor : normalColor);
			canvas.drawCircle(x + i * (pointSize + space), getHeight() / 2f, radius, paint);
		}
	}
}
