package com.sellavex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base for settings screens. onCreate calls initViews, bindViews, then initListeners, in
 * that order. Every click goes to handleClick.
 */
public abstract class ActBaseSetting extends ActivityFrame implements View.OnClickListener
{
	public ActBaseSetting()
	{
	}

	protected abstract void initViews();

	protected abstract void bindViews();

	protected abstract void initListeners();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before initViews, because a window feature must be requested before content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		initViews();
		bindViews();
		initListeners();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	protected abstract void handleClick(View v);

	@Override
	public void onClick(View v)
	{
		handleClick(v);
	}

	@Override
	public void finish()
	{
		super.finish();
	}
}
