/*
 * Builds each notice page in code from the current list, with no layout resources. setNotices
 * swaps the list, and because getItemPosition always answers POSITION_NONE, the ViewPager drops
 * and rebuilds every page. The indicator reads its count from the adapter, so it is refreshed
 * afterwards.
 */
package com.dornero.android.notice.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornero.android.notice.bean.NoticeContent;
import com.s1.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per notice: its title, its scrollable text and a "don't show again" box.
 */
public class NoticePagerAdapter extends PagerAdapter {

	private final Context context;
	private final DensityUtil dimens;
	private List<NoticeContent.Notice> notices = new ArrayList<NoticeContent.Notice>();

	public NoticePagerAdapter(Context context) {
		this.context = context;
		this.dimens = new DensityUtil(context);
	}

	public void setNotices(List<NoticeContent.Notice> notices, PageIndicator indicator) {
		// A null list becomes an empty one, so getCount and instantiateItem never see null.
		this.notices = notices != null ? notices : new ArrayList<NoticeContent.Notice>();
		notifyDataSetChanged();
		if (indicator != null) {
			indicator.refresh();
		}
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, returned as such by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NoticeContent.Notice notice = notices.get(position);
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(context);
		title.setText(notice.title);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		page.addView(title, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ScrollView scroll = new ScrollView(context);
		TextView content = new TextView(context);
		content.setText(notice.content);
		content.setTextColor(Color.WHITE);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		scroll.addView(content);
		// Height 0 with weight 1 gives the text all the space left after the title and the box.
		// Long text then scrolls while the box stays on screen.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0);
		scrollParams.weight = 1;
		scrollParams.topMargin = dimens.dip2px(10);
		page.addView(scroll, scrollParams);

		CheckBox never = new CheckBox(context);
		never.setText("不再显示");
		never.setTextColor(Color.WHITE);
		// The state is set before the listener is attached, so restoring a rebuilt page does not
		// pass through the listener. The notice's flag keeps the choice across rebuilds.
		never.setChecked(notice.neverDisplay);
		never.setOnCheckedChangeListener(new NeverDisplayListener(notice));
		page.addView(never, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
