/*
 * Displays the static terms-of-use layout; the screen has no handlers or state of its own.
 */
package com.ixraren.cloudplay.ui;

import android.os.Bundle;

import com.ixraren.cloudplay.R;

public class SettingsTermsOfUseActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_terms_of_use);
	}
}
