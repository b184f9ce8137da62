/*
 * Builds each list row as a category name above a grid of clickable label chips. getView splits
 * the item's comma-separated label string, groups the labels into rows of three, and gives every
 * chip a LabelClickListener. That listener hands the chip's text back to the activity through the
 * context kept here.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavex.bean.FindBookLables;
import com.sellavex.util.AppUtils;
import com.pachong.R;

import java.util.ArrayList;

public final class LabelAdapter extends BaseListAdapter {
    SharedPreferences preferences = null;
    Context activityContext;
    private String[] labels;
    /**
     * Labels per row; with 7 labels, indices 0, 3 and 6 open rows, giving rows of 3, 3 and 1.
     */
    private final int columns = 3;

    public LabelAdapter(Context context, ArrayList list) {
        super(context, list);
        activityContext = context;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        LinearLayout linearLayout = null;
        if (view == null) {
            LabelViewHolder labelViewHolder = new LabelViewHolder();
            view = getInflater().inflate(R.layout.find_book_lable_item, null);
            view.setTag(labelViewHolder);
        } else {
            view.getTag();
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_name_lable_item);
        LinearLayout labelRows = (LinearLayout) view.findViewById(R.id.ll_hot_lable_item);
        // A recycled row still holds the label rows of its previous item.
        labelRows.removeAllViews();
        FindBookLables findBookLables = (FindBookLables) getItems().get(position);
        if (!(findBookLables == null || TextUtils.isEmpty(findBookLables.lable_name))) {
            textView.setText(findBookLables.lable_name);
        }
        if (findBookLables != null) {
            // For example, "a,b,c,d" gives four labels, laid out as a row of three and a row of
            // one.
            labels = findBookLables.lables.split(",");
        }
        int length = labels.length;
        // One params object is shared by every label
        // in this call.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width MATCH_PARENT with weight 1 inside each horizontal row makes the chips in one row
        // share its width equally.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Margins are given in dp and converted to pixels for this context: 10 left and right, 15
        // top, 5 bottom.
        layoutParams.setMargins(AppUtils.dpToPx(activityContext, 10.0f), AppUtils.dpToPx(activityContext, 15.0f), AppUtils.dpToPx(activityContext, 10.0f), AppUtils.dpToPx(activityContext, 5.0f));
        layoutParams.weight = 1.0f;
        int i = 0;
        while (i < length) {
            LinearLayout linearLayout3;
            // start a new row every three labels
            if (i % columns == 0) {
                linearLayout3 = new LinearLayout(activityContext);
                labelRows.addView(linearLayout3);
            } else {
                // Otherwise keep filling the row opened at the last multiple of three, which
                // linearLayout carries between iterations.
                linearLayout3 = linearLayout;
            }
            TextView textView2 = (TextView) getInflater().inflate(R.layout.find_book_lable_text_item, null);
            textView2.setLayoutParams(layoutParams);
            textView2.setBackgroundResource(R.drawable.bg_lable_text);
            textView2.setText(labels[i]);
            // The listener keeps the chip itself, so the text is read when the chip is tapped.
            textView2.setOnClickListener(new LabelClickListener(this, textView2));
            linearLayout3.addView(textView2);
            i++;
            linearLayout = linearLayout3;
        }
        return view;
    }
}
