/*
 * Shows a ResFirstLevelDetailFragment for the source named in the "res_src" extra, under a title
 * chosen from that source.
 */
package com.ixraren.cloudplay.ui.discover;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

public class ResDetailActivity extends SubPageActivity {

	/**
	 * Maps the source name to a title: "xunbo" and "yyets" get their own strings, while null,
	 * empty or any other value gets the generic resource label.
	 */
	public int getTitleResId(String str) {
		if(TextUtils.isEmpty(str)){
			return R.string.label_resource;
		}
		
		int resId = R.string.label_resource;
		if(str.equals("xunbo")) {
			resId = R.string.lable_public_resource;
		}else if(str.equals("yyets")) {
			resId = R.string.lable_tv_resource;
		}
		
		return resId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_res_detail);
		
		String src = getIntent().getStringExtra("res_src");
		int titleId = getTitleResId(src);
		setTitleRes(titleId);
		
		FragmentManager fm = getFragmentManager();  
		// Adding only into an empty container avoids a duplicate fragment when the activity is
		// recreated.
		if (null == fm.findFragmentById(R.id.container)) {  
			ResFirstLevelDetailFragment firstResFrg = ResFirstLevelDetailFragment.newInstance(src);
			fm.beginTransaction().add(R.id.container, firstResFrg).commit();  
		}  
	}
}
