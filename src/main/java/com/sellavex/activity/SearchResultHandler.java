package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

import com.sellavex.bean.SearchResult;

final class SearchResultHandler implements Handler.Callback {
   final ActSearchResult result;

   SearchResultHandler(ActSearchResult result) {
      this.result = result;
   }

   @Override
   public final boolean handleMessage(Message message) {
      switch(message.what) {
      // Code 10 removes the list footer when one exists; code 11 shows the SearchResult in obj
      // unless arg1 shows it answers a search restarted since.
      case 10:
         this.result.hideFooter();
         if(this.result.footerView != null) {
            this.result.mainListView.removeFooterView(this.result.footerView);
         }
         break;
      case 11:
         if(message.arg1 != this.result.searchId)
            break;
         SearchResult searchResult = (SearchResult)message.obj;
         ActSearchResult.handleSearchResult(this.result, searchResult);
      }

      // Returning false lets the Handler's own handleMessage run as well.
      return false;
   }
}
