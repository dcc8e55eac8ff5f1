/*
 * A ViewPager whose swiping can be switched off. With noScroll true, which is the default, pages
 * change only through setCurrentItem.
 */
package com.privorix.youclean.function.lock.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

	/**
	 * 不滚动ViewPager.
	 */
	private boolean noScroll = true;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Together with onInterceptTouchEvent, returning false without calling the superclass means
	 * the pager neither consumes nor intercepts touches, so child views still get them but swipes
	 * do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return noScroll ? false : super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return noScroll ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	/**
	 * 设置不滚动.
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

}
