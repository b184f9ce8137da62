/*
 * Feeds the shelf ViewPager one page per tab title. Every page is the activity's single mainView,
 * which is added on instantiate and removed on destroy.
 */
package com.sellavex.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

final class BooksPagerAdapter extends PagerAdapter {
   final ActMainBooks books;

   BooksPagerAdapter(ActMainBooks books) {
      this.books = books;
   }

   @Override
   public final void destroyItem(View container, int position, Object object) {
      View view = (View)object;
      ((ViewPager)container).removeView(view);
   }

   @Override
   public final int getCount() {
      return ActMainBooks.tabTitles.length;
   }

   @Override
   public final CharSequence getPageTitle(int position) {
      // The modulo keeps the index inside the array, so with three titles position 4 gives title
      // 1.
      return ActMainBooks.tabTitles[position % ActMainBooks.tabTitles.length];
   }

   @Override
   public final Object instantiateItem(View container, int position) {
      // The same mainView instance is returned for every position.
      RelativeLayout layout = this.books.mainView;
      ((ViewPager)container).addView(layout);
      return layout;
   }

   @Override
   public final boolean isViewFromObject(View view, Object object) {
      // Pages match by identity: a view matches only the exact object that instantiateItem
      // returned.
      boolean same;
      if(view == object) {
         same = true;
      } else {
         same = false;
      }

      return same;
   }
}
