/*
 * Moves PageIndicator's highlight when a page is selected. Scroll progress is ignored, so the dot
 * jumps rather than slides. PageIndicator.setViewPager installs this listener.
 */
package com.dornero.android.notice.view;

import android.support.v4.view.ViewPager;

final class IndicatorPageListener implements ViewPager.OnPageChangeListener {

	final PageIndicator indicator;

	IndicatorPageListener(PageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onPageSelected(int position) {
		indicator.current = position;
		indicator.refresh();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
