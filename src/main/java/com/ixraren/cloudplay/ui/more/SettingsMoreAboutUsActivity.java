/*
 * About Us page. It shows the installed versionName, links to the terms of use, and starts an
 * upgrade check with a progress HUD as soon as it opens.
 */
package com.ixraren.cloudplay.ui.more;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.common.BaseVersionChecker;

public class SettingsMoreAboutUsActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_more_about_us_layout);
		// The version text comes from the package info that BaseVersionChecker.getPackageInfo2
		// returns for this app.
		String versionName = BaseVersionChecker.getPackageInfo2(this).versionName;
		TextView versionTextView = (TextView) findViewById(R.id.more_about_us_versionname);
		versionTextView.setText(versionName);
		Button termsOfUse = (Button) findViewById(R.id.terms_of_use);
		termsOfUse.setOnClickListener(new SettingsMoreAboutUsActivity$1(this));

		// The listener is null, so results surface only through CheckUpgrade's toast or the base
		// upgrade handling. The check runs on every onCreate.
		new SettingsMoreAboutUsActivity$CheckUpgrade(this, null).execute(new Void[0]);
	}

}
