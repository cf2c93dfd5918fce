/*
 * Stand-in for the cover-flow library's PagerContainer, which no registry serves; written from
 * this app's callers. A layout holding the ViewPager that the layout file puts in it, without
 * clipping it, so that the pages beside the current one show.
 */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {

	private ViewPager pager;

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pager = (ViewPager) getChildAt(0);
	}

	public ViewPager getViewPager() {
		return pager;
	}
}
