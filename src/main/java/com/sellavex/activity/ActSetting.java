/*
 * Settings screen for page-turn sound, automatic brightness and a manual brightness bar, each kept
 * in the default shared preferences. bindViews reads the stored values into the switches and bar,
 * and initListeners wires them to this class. The bar runs from 0 to 235, and 20 is added when
 * applying brightness, giving levels 20 to 255. Dragging the bar turns automatic brightness off,
 * and its position is saved when the drag ends.
 */
package com.sellavex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sellavex.view.Switch;
import com.pachong.R;
import com.umeng.fb.FeedbackAgent;

public class ActSetting
extends ActBaseSetting
implements android.widget.CompoundButton.OnCheckedChangeListener, android.widget.SeekBar.OnSeekBarChangeListener
{

	private RelativeLayout aboutLayout;
	private RelativeLayout updateLayout;
	final int codeFirst;
	final int codeSecond;
	Button backButton;
	private RelativeLayout feedbackLayout;
	boolean autoBrightnessOn;
	private SharedPreferences preferences;
	private Switch autoBrightnessSwitch;
	private Switch soundSwitch;
	private SeekBar brightnessSeekBar;
	public String tag;

	public ActSetting()
	{
		codeFirst = 10;
		codeSecond = 11;
		tag = "ActSetting";
	}

	@Override
	protected final void handleClick(View view)
	{
		Intent intent = new Intent();
		switch(view.getId())
		{
		case R.id.about_rl:
			intent.setClass(this, ActAbout.class);
			startActivity(intent);
			break;

		case R.id.btn_left_setting:
			finish();
			break;

		case R.id.feedback:
			(new FeedbackAgent(this)).startFeedbackActivity();
			break;

		default:
			break;
		}
	}

	@Override
	protected final void initViews()
	{
		setContentView(R.layout.act_setting);
	}

	/**
	 * Binds the setting views and loads their saved state.
	 */
	@Override
	protected final void bindViews()
	{
		aboutLayout = (RelativeLayout)findViewById(R.id.about_rl);
		feedbackLayout = (RelativeLayout)findViewById(R.id.feedback);
		updateLayout = (RelativeLayout)findViewById(R.id.update_app);
		autoBrightnessSwitch = (Switch)findViewById(R.id.auto_brightness_checkbox);
		soundSwitch = (Switch)findViewById(R.id.sound_turnover_checkbox);
		brightnessSeekBar = (SeekBar)findViewById(R.id.screen_light_control_seekbar);
		// Range 0 to 235; 20 is added wherever the value is applied, so the lowest applied level
		// is 20 and the highest 255.
		brightnessSeekBar.setMax(235);
		backButton = (Button)findViewById(R.id.btn_left_setting);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean flag = preferences.getBoolean("sound_turnover", true);
		soundSwitch.setChecked(flag);
		boolean flag1 = preferences.getBoolean("auto_brightness", true);
		autoBrightnessSwitch.setChecked(flag1);
		if(flag1)
			autoBrightnessOn = true;
		else
			autoBrightnessOn = false;
		// A value of -1 means no manual level was saved yet. The bar then falls back to the
		// inherited savedBrightness minus 20, for example 120 gives 100, or to 0 when
		// savedBrightness is below 20.
		int i = preferences.getInt("screen_bright", -1);
		if(i >= 0)
			brightnessSeekBar.setProgress(i);
		else
		if(savedBrightness >= 20)
			brightnessSeekBar.setProgress(savedBrightness - 20);
		else
			brightnessSeekBar.setProgress(0);
	}

	@Override
	protected final void initListeners()
	{
		aboutLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		soundSwitch.setOnCheckedChangeListener(this);
		autoBrightnessSwitch.setOnCheckedChangeListener(this);
		brightnessSeekBar.setOnSeekBarChangeListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch(resultCode)
		{
		default:
			return;

		// On RESULT_OK from a child screen, this screen passes result 67 up to its caller and
		// closes.
		case RESULT_OK:
			setResult(67);
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch(buttonView.getId())
		{
		// The sound switch only stores its state under "sound_turnover", written synchronously by
		// commit.
		case R.id.sound_turnover_checkbox:
			if(isChecked)
			{
				android.content.SharedPreferences.Editor editor1 = preferences.edit();
				editor1.putBoolean("sound_turnover", true);
				editor1.commit();
				break;
			}
			android.content.SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("sound_turnover", false);
			editor.commit();
			break;

		case R.id.auto_brightness_checkbox:
			// Turning auto brightness on saves the flag and calls restoreAutoBrightness. Turning
			// it off calls saveBrightnessState first, then applies the stored manual level with
			// the same fallbacks as bindViews.
			if(isChecked)
			{
				autoBrightnessOn = true;
				android.content.SharedPreferences.Editor editor4 = preferences.edit();
				editor4.putBoolean("auto_brightness", true);
				editor4.commit();
				restoreAutoBrightness();
				break;
			}
			autoBrightnessOn = false;
			saveBrightnessState();
			android.content.SharedPreferences.Editor editor2 = preferences.edit();
			editor2.putBoolean("auto_brightness", false);
			editor2.commit();
			// For example, a stored 80 puts the bar at 80 and applies 100; with nothing stored and
			// savedBrightness 10, the bar goes to 0 and 20 is applied.
			int i = preferences.getInt("screen_bright", -1);
			if(i >= 0)
			{
				brightnessSeekBar.setProgress(i);
				setScreenBrightness(this, i + 20);
				break;
			}
			if(savedBrightness >= 20)
			{
				brightnessSeekBar.setProgress(savedBrightness - 20);
				setScreenBrightness(this, savedBrightness);
				break;
			}
			brightnessSeekBar.setProgress(0);
			setScreenBrightness(this, 20);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
	{
		// Only drags by the user count; setProgress calls from code also land here, with fromUser
		// false, and are ignored.
		if(fromUser)
		{
			autoBrightnessSwitch.setChecked(false);
			// Unchecking put the stored level back on the bar; the dragged value wins.
			seekbar.setProgress(progress);
			// The level is applied live during the drag but only saved when the drag ends, in
			// onStopTrackingTouch.
			setScreenBrightness(this, progress + 20);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar)
	{
		if(preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
		android.content.SharedPreferences.Editor editor = preferences.edit();
		if(editor != null)
		{
			// Saves the bar position (0 to 235), not the applied level; readers add 20 back.
			editor.putInt("screen_bright", seekbar.getProgress());
			editor.commit();
		}
	}
}
