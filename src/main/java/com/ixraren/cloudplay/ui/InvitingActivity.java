/*
 * Shows the inviting-code screen by adding an InvitingCodeFragment to R.id.container on first
 * launch only; after recreation the framework restores the existing fragment.
 */
package com.ixraren.cloudplay.ui;

import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.fragments.InvitingCodeFragment;

public class InvitingActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inviting);
		setTitleRes(R.string.inviting_code_title);

		if (savedInstanceState == null) {
			InvitingCodeFragment fragment = new InvitingCodeFragment();
			getFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
					
		}
	}
}
