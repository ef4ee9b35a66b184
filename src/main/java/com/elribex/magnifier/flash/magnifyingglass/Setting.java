/*
 * Settings screen with three on/off switches whose selected state mirrors boolean preferences.
 * onCreate inflates the layout, then loadSwitchStates sets each switch from stored values before
 * click listeners are attached; each click flips both the view's selected state and the stored
 * preference under the same key. It also shows the DCIM folder on external storage as the save
 * path and opens rating or save-path dialogs from its click handlers.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elribex.magnifier.flash.magnifyingglass.dialog.SavePathDialog;
import com.elribex.magnifier.flash.magnifyingglass.dialog.StarRatingDialog;
import com.elribex.magnifier.flash.magnifyingglass.util.PrefUtil;

import java.io.File;

public class Setting extends BaseActivity {
	private ImageView keepScreenSwitch;
	private ImageView autoLightSwitch;
	private ImageView shutterSoundSwitch;


	public void onFileStar(View view) {
		new StarRatingDialog(this).show();
	}

	public void onSavePath(View view) {
		new SavePathDialog(this).show();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSwitch();
	}

	private void initSwitch() {
		// The layout is set here, not in onCreate, so the findViewById calls below see the
		// inflated views.
		setContentView(R.layout.activity_setting);
		keepScreenSwitch = findViewById(R.id.switchKeepScreen);
		autoLightSwitch = findViewById(R.id.switchAutoLight);
		shutterSoundSwitch = findViewById(R.id.switchShutterSound);

		loadSwitchStates();

		keepScreenSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state is the source of truth for the current value, so a click
				// stores its inverse, e.g. a selected switch becomes unselected and writes false.
				if (keepScreenSwitch.isSelected()) {
					keepScreenSwitch.setSelected(false);
					PrefUtil.putPreference(Setting.this, "_key_keep_screen_", false);
				} else {
					keepScreenSwitch.setSelected(true);
					PrefUtil.putPreference(Setting.this, "_key_keep_screen_", true);
				}
			}
		});

		autoLightSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (autoLightSwitch.isSelected()) {
					autoLightSwitch.setSelected(false);
					PrefUtil.putPreference(Setting.this, "_key_auto_light_", false);
				} else {
					autoLightSwitch.setSelected(true);
					PrefUtil.putPreference(Setting.this, "_key_auto_light_", true);
				}
			}
		});

		shutterSoundSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shutterSoundSwitch.isSelected()) {
					shutterSoundSwitch.setSelected(false);
					PrefUtil.putPreference(Setting.this, "_key_shutter_sound_", false);
				} else {
					shutterSoundSwitch.setSelected(true);
					PrefUtil.putPreference(Setting.this, "_key_shutter_sound_", true);
				}
			}
		});

		TextView savePath = findViewById(R.id.savePath);
		// Same path text as SavePathDialog builds; change both together.
		savePath.setText(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM");

	}

	/**
	 * Defaults apply when a key has never been written: keep-screen and shutter-sound start on,
	 * auto-light starts off.
	 */
	private void loadSwitchStates() {
		// screen switch
		boolean isScreenOn = PrefUtil.getBooleanPreference(this, "_key_keep_screen_", true);
		keepScreenSwitch.setSelected(isScreenOn);

		// light switch
		boolean isAutoLightOn = PrefUtil.getBooleanPreference(this, "_key_auto_light_", false);
		autoLightSwitch.setSelected(isAutoLightOn);

		// sound shutter
		boolean isShutterSoundOn = PrefUtil.getBooleanPreference(this, "_key_shutter_sound_", true);
		shutterSoundSwitch.setSelected(isShutterSoundOn);
	}
}
