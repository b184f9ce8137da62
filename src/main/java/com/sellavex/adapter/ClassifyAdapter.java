/*
 * Binds book-category rows from FindBookClassify entries and recycles each row view with a
 * ClassifyHolder stored as its tag. Each bind loads the cover from its URL through the shared
 * image loader. The category name, top book name and count line are set only when those fields are
 * non-null.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sellavex.bean.FindBookClassify;
import com.sellavex.imagecache.ImageCacheManager;
import com.pachong.R;

import java.util.List;

/**
 * 书籍分类适配器
 * 
 */
public final class ClassifyAdapter extends BaseListAdapter {
	/**
	 * 构造函数
	 * @param context context
	 * @param newItems 分类列表
	 */
	public ClassifyAdapter(Context context, List newItems) {
		super(context, newItems);
	}

	/**
	 * view赋值
	 * 
	 * @param position
	 *            对应item
	 * @param view
	 *            view
	 * @param parent
	 *            父布局
	 * @return 显示view
	 */
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		View convertView = view;
		ClassifyHolder holder = null;
		// Views are looked up once per inflated row. The default and error cover images are set
		// here because they are the same for every bind.
		if (view == null) {
			convertView = getInflater().inflate(R.layout.find_book_classify_item, null);
			// 获取布局各元素的引用
			holder = new ClassifyHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_classify_item);
			holder.coverImage = (NetworkImageView) convertView.findViewById(R.id.iv_classify_item);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_classify_name_item);
			holder.topBookText = (TextView) convertView.findViewById(R.id.tv_book_name_item);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_amount_classify_item);
			holder.dividerView = convertView.findViewById(R.id.line_classify_item);
			holder.coverImage.setDefaultImageResId(R.drawable.bg_default_cover);
			holder.coverImage.setErrorImageResId(R.drawable.bg_default_cover_fail);
			convertView.setTag(holder);
		} else {
			holder = (ClassifyHolder) convertView.getTag();
		}
		FindBookClassify classify = (FindBookClassify) getItems().get(position);
		holder.coverImage.setImageUrl(classify.classify_cover_url, ImageCacheManager.getInstance().getImageLoader());
		// A null field skips setText, so a recycled row keeps the text of the category it showed
		// before.
		if (classify.classify_name != null) {
			holder.nameText.setText(classify.classify_name.trim());
		}
		if (classify.classify_top_book_name != null) {
			holder.topBookText.setText(classify.classify_top_book_name.trim());
		}
		if (classify.classify_book_count != null) {
			// The count is wrapped in a font tag so Html.fromHtml colours the number and leaves
			// the resource suffix plain.
			holder.countText.setText(Html.fromHtml("<font color=\"#27627c\">" + classify.classify_book_count + "</font>"
					+ getContext().getResources().getString(R.string.findbook_classify_count)));
		}
		return convertView;
	}
}
