/*
 * Shows the forgot-password layout, reports pause and resume to the analytics wrapper, and closes
 * with a slide animation on back.
 */
package com.ixraren.cloudplay.ui.splash;

import android.app.Activity;
import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.UmengAnalysisWrap;

public class ForgetPwd extends Activity {
	
	// for analysis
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
	
	//for animation
	@Override
	public void onBackPressed() {
		this.finish();
		// Called after finish, so it sets the animation for leaving this screen.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
	}
}
