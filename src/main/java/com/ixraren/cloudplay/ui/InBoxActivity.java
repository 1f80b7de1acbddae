/*
 * Hosts an InboxFragment in R.id.container under the inbox title.
 */
package com.ixraren.cloudplay.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.fragments.InboxFragment;

public class InBoxActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_box);
		setTitleRes(R.string.menu_inbox);
		FragmentManager fragmentManager = getFragmentManager();
		
		Fragment fragment = fragmentManager.findFragmentById(R.id.container);

		// Checks the container rather than savedInstanceState, so a fragment the framework
		// restored is reused and never added twice.
		if (fragment == null)
		{
			InboxFragment inboxFragment = new InboxFragment();
			fragmentManager.beginTransaction()
					.add(R.id.container, inboxFragment).commit();
		} 
	}

}
