package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

import com.sellavex.bean.SearchResult;

final class SearchResultHandler implements Handler.Callback {
   final ActSearchResult activity;

   SearchResultHandler(ActSearchResult activity) {
      this.activity = activity;
   }

   @Override
   public final boolean handleMessage(Message message) {
      switch(message.what) {
      // Code 10 removes the list footer when one exists; code 11 shows the SearchResult in obj
      // unless arg1 shows it answers a search restarted since.
      case 10:
         this.activity.hideFooter();
         if(this.activity.footerView != null) {
            this.activity.mainListView.removeFooterView(this.activity.footerView);
         }
         break;
      case 11:
         if(message.arg1 != this.activity.searchId)
            break;
         SearchResult searchResult = (SearchResult)message.obj;
         ActSearchResult.handleSearchResult(this.activity, searchResult);
      }

      // Returning false lets the Handler's own handleMessage run as well.
      return false;
   }
}
