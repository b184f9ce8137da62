/*
 * Pager adapter for the ActFindBooks tabs, with one page per entry of tabTitles. Each page is a
 * SubscribeView taken from the activity's pageViews and bound to the rank, classify or label
 * adapter by position.
 */
package com.sellavex.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sellavex.view.SubscribeView;

final class FindBooksPagerAdapter extends PagerAdapter
{
  final ActFindBooks books;

  FindBooksPagerAdapter(ActFindBooks books)
  {
    this.books = books;
  }

  @Override
  public final void destroyItem(View container, int position, Object object)
  {
    View pageView = (View)object;
    ((ViewPager)container).removeView(pageView);
  }

  @Override
  public final int getCount()
  {
    return ActFindBooks.tabTitles.length;
  }

  @Override
  public final CharSequence getPageTitle(int position)
  {
    // The modulo keeps the index in range; with three titles, position 4 would show title 1.
    return ActFindBooks.tabTitles[(position % ActFindBooks.tabTitles.length)];
  }

  @Override
  public final Object instantiateItem(View container, int position)
  {
    SubscribeView subscribeView;
    // pageViews must hold a view for each position. The page at position 2 also drops its list
    // dividers.
    if (this.books.pageViews.get(position) != null)
      subscribeView = (SubscribeView)this.books.pageViews.get(position);
    else
      subscribeView = null;
    if (position == 0)
      subscribeView.setAdapter(this.books.rankAdapter);
    if (position == 1)
      subscribeView.setAdapter(this.books.classifyAdapter);
    if (position == 2)
    {
      subscribeView.setAdapter(this.books.labelAdapter);
      subscribeView.getListView().setDivider(null);
    }
    ((ViewPager)container).addView(subscribeView);
    return subscribeView;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
}
