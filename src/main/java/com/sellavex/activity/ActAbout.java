/*
 * Shows the about screen: onCreate inflates the layout, writes the app's version into the version
 * text and wires the close button to this activity's click handler. getAppVersion reads the
 * version name from the package manager, and both the close button and the back key end the screen
 * with finish.
 */
package com.sellavex.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pachong.R;

import java.util.HashMap;
import java.util.Map;

public class ActAbout extends ActivityFrame implements View.OnClickListener {

	private TextView versionView;
	
	private Button closeButton;
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		versionView = (TextView)findViewById(R.id.about_version);
		// The label is the about_version_is string followed directly by the version name, with no
		// separator added here.
		versionView.setText(getResources().getString(R.string.about_version_is) + getAppVersion());
		closeButton = (Button)findViewById(R.id.btn_left_about);
		closeButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		int pushId = intent.getIntExtra("pushId", -1);
		if (pushId >= 0) {
			String uDIdFileName = intent.getStringExtra("uDIdFileName");
			Map<String, String> fileVar = new HashMap<String, String>();
			String statsKey = (new StringBuilder(String.valueOf(pushId))).append("_").append(uDIdFileName).toString();
			fileVar.put("fileid", statsKey);
		}
	}

	
	@Override
	public final String getAppVersion()
	{
		// This default is returned only when the lookup for this app's own package throws
		// NameNotFoundException.
		String version = "1.0.0";
		PackageManager pm = getPackageManager();
		try
		{
			PackageInfo packageinfo = pm.getPackageInfo(getPackageName(), 0);
			version = packageinfo.versionName;
		}
		catch (PackageManager.NameNotFoundException nameNotFoundException)
		{
			nameNotFoundException.printStackTrace();
		}
		return version;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_about:
			finish();
			break;
		default:
			break;
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back finishes the screen here, and the event is still passed to the superclass, whose
    	// result is returned.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    	}
        return super.onKeyDown(keyCode, event);
    }
}
