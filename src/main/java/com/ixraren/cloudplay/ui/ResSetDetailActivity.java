/*
 * Hosts a ResSecondLevelDetailFragment under a title taken from the intent's "title" extra,
 * handing all intent extras on to the fragment.
 */
package com.ixraren.cloudplay.ui;

import android.app.FragmentManager;
import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.ui.discover.ResSecondLevelDetailFragment;

public class ResSetDetailActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_res_detail);
		
		// The start intent must carry extras, as they are read here without a null check.
		Bundle extras = getIntent().getExtras();
		String label = extras.getString("title");
		setTitleText(label);
		
		FragmentManager fm = getFragmentManager();  
		// The fragment is added only when the container is empty, so a recreated activity keeps
		// its restored fragment instead of stacking a second one.
		if (null == fm.findFragmentById(R.id.container)) {  
			ResSecondLevelDetailFragment secondResFrg = ResSecondLevelDetailFragment.newInstance(extras);
			fm.beginTransaction().add(R.id.container, secondResFrg).commit();  
		}  
	}
}
