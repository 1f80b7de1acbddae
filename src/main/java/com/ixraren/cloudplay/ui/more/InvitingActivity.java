/*
 * Shows the friend-invitation page with an InvitingCodeFragment in R.id.content.
 */
package com.ixraren.cloudplay.ui.more;

import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

public class InvitingActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inviting);
		setTitleRes(R.string.str_inviting_friends);
		// Added only on first creation; after recreation the fragment manager restores it.
		if (savedInstanceState == null) {
			InvitingCodeFragment fragment = new InvitingCodeFragment();
			getFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}

}
