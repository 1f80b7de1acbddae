/*
 * A screen of three entries, each opening one activity: SonarActivity, ResSubscribeHintActivity or
 * QRCodeScanActivity. Their click methods are bound by DiscoverFragment$$ViewInjector. The content
 * comes from fragment_discover, and the screen cannot be refreshed. Once the activity exists, the
 * fragment hides the up arrow and enables its options menu.
 */
package com.ixraren.cloudplay.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.QRCodeScanActivity;
import com.ixraren.cloudplay.ui.ResSubscribeHintActivity;
import com.ixraren.cloudplay.ui.SonarActivity;

public class DiscoverFragment extends BaseFragment {


	@Override
	public int getLayoutId() {
		return R.string.str_discover;
	}

	public void onSonarClick(View v) {
		startActivity(new Intent(getActivity(), SonarActivity.class));
	}

	public void onRssClick(View v) {
		startActivity(new Intent(getActivity(), ResSubscribeHintActivity.class));
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	public void onScanClick(View v) {
		startActivity(new Intent(getActivity(), QRCodeScanActivity.class));
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.fragment_discover;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setHasOptionsMenu(true);
	}

}
