/*
 * Shows the installed app's version name and opens the terms-of-use screen when its button is
 * pressed. The version comes from BaseVersionChecker's package info and, unlike on the settings
 * screen, is shown without a V prefix.
 */
package com.ixraren.cloudplay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.common.BaseVersionChecker;

public class SettingsMoreAboutUsActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_about_us);
		String version = BaseVersionChecker.getPackageInfo2(this).versionName;
		TextView versionTextView = (TextView) findViewById(R.id.g_set_version);
		versionTextView.setText(version);

		Button termsOfUseButton = (Button) findViewById(R.id.g_set_terms_of_use_btn);
		termsOfUseButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Starts the terms screen with the default transition, unlike the settings rows,
				// which use slide animations.
				Intent intent = new Intent(getApplicationContext(), SettingsTermsOfUseActivity.class);				
				startActivity(intent);				
			}
		});
	}
}
