/*
 * Base pager adapter in which each page's key object is the page view itself: subclasses build the
 * view in createPage, instantiateItem adds it to the pager, and destroyItem removes that same
 * view.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class PageAdapter extends PagerAdapter {
	public abstract View createPage(int position, ViewPager container);

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager pager = (ViewPager)container;
		View page = createPage(position, pager);
		pager.addView(page);
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
