package com.sellavex.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * @class ClassifyHolder
 * @description 查询类型Item数据模型
 */
final class ClassifyHolder {
	/**
	 * 栏目
	 */
	RelativeLayout itemLayout;

	/**
	 * 封面
	 */
	NetworkImageView coverImage;

	/** 分类名称 */
	TextView nameText;

	/** 分类top书籍名称 */
	TextView topBookText;

	/** 分类书籍总数 */
	TextView countText;
	/** 分割线 */
	View dividerView;
}
