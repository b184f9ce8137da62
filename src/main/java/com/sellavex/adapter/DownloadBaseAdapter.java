/*
 * Serves as the base for download list adapters. It plugs the subclass into RemoveModeAdapter as
 * its row factory and keeps the context's Resources for subclasses.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * 本类用于继承，提供框架
 * 需要设置点击监听和部分显示
 * 
 * 
 */
public abstract class DownloadBaseAdapter extends RemoveModeAdapter implements RemoveItemFactory {
	/** 基类的标签设置 */
	final String tag = "AdpDownloadManagerSuper";
	/** 存放数据的arraylist */
	protected ArrayList books;
	/** 基类中的resource对象 */
	protected Resources resources;

	/**
	 * @param context 上下文
	 * @param items 列表数据源
	 */
	public DownloadBaseAdapter(Context context, ArrayList items) {
		super(context, items);
		this.resources = context.getResources();
		// Because this class is abstract and implements RemoveItemFactory, each subclass must
		// supply the three factory methods that the base getView calls for every row.
		itemFactory = this;
	}
	
}
