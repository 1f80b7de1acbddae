/*
 * Shows a static help layout for recovering a password; the top back button and the system back
 * key both close it with the same right-slide animation, and the analytics wrapper is paused and
 * resumed with the activity lifecycle.
 */
package com.ixraren.cloudplay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.UmengAnalysisWrap;

public class ForgetPwd extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manually_find_code);
		

		ImageButton backBtn = (ImageButton) findViewById(R.id.findcode_top_backspace);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Overrides the default so that this exit uses the same slide animation as the title bar
		// button.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalysisWrap.pauseAnalysis(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalysisWrap.resumeAnalysis(this);
	}
}
