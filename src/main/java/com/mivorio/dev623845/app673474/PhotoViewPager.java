/*
 * Extends ViewPager and adds jumpToPage, which moves to a page with or without the scroll
 * animation.
 */
package com.mivorio.dev623845.app673474;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager of the content screen.
 */
public class PhotoViewPager extends ViewPager {

	View activeView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void jumpToPage(int page, boolean smooth) {
		// With smooth false the pager switches pages at once, without the scrolling animation.
		setCurrentItem(page, smooth);
	}
}
