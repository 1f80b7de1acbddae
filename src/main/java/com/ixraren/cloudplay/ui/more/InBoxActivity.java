/*
 * Shows the inbox page with one InboxFragment in R.id.content.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.FragmentManager;
import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

public class InBoxActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox);
		setTitleRes(R.string.str_inbox);
		FragmentManager fragmentManager = getFragmentManager();
		// Adds the fragment only when the container is empty, so recreation reuses the restored
		// fragment instead of stacking a second one.
		if (fragmentManager.findFragmentById(R.id.content) == null) {
			InboxFragment fragment = new InboxFragment();
			fragmentManager.beginTransaction().add(R.id.content, fragment).commit();
		}
	}

}
