/*
 * Only inflates the terms-of-use layout on top of SubPageActivity; it holds no logic of its own.
 */
package com.ixraren.cloudplay.ui.more;

import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

public class SettingsTermsOfUseActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_terms_of_use_layout);
	}
}
