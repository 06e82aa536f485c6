/*
 * Draws centered dots for the page count of the attached ViewPager's adapter. setViewPager
 * installs IndicatorPageListener to track the current page, and refresh re-measures and redraws
 * the view.
 */
package com.dornero.android.notice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.s1.lib.util.DensityUtil;

/**
 * A row of dots under a ViewPager, one per page, the current one highlighted.
 */
public class PageIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int radius;
	private final int gap;
	private ViewPager viewPager;
	int current;

	public PageIndicator(Context context) {
		super(context);
		DensityUtil dimens = new DensityUtil(context);
		radius = dimens.dip2px(4);
		gap = dimens.dip2px(10);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// The pager holds one such listener, so this replaces any listener set on it earlier.
		viewPager.setOnPageChangeListener(new IndicatorPageListener(this));
		current = viewPager.getCurrentItem();
		refresh();
	}

	/**
	 * Redraws after the page count or the current page changed.
	 */
	void refresh() {
		requestLayout();
		invalidate();
	}

	private int getCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Height is one dot's diameter plus padding, and width takes what the parent offers.
		setMeasuredDimension(width, radius * 2 + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count <= 1) {
			return;
		}
		// Example: 3 dots with radius 8 px and gap 20 px give a total of 88. In a 200 px view the
		// first center is at (200-88)/2+8 = 64, then 100 and 136.
		int total = count * radius * 2 + (count - 1) * gap;
		float x = (getWidth() - total) / 2f + radius;
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xffffffff : 0x66ffffff);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + gap;
		}
	}

}
