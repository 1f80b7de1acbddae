package com.ixraren.cloudplay.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * A page of a BaseActivity: inflates its layout, binds its views, and shows its title and back
 * button in the activity's title bar.
 */
public abstract class BaseFragment extends Fragment {

	public abstract int getLayoutResId();

	public abstract int getTitleResId();

	public boolean isBackEnabled() {
		return true;
	}

	/**
	 * Whether the page took the back press; the activity handles it otherwise.
	 */
	public boolean handleBackPressed() {
		return false;
	}

	public BaseActivity.TitleBar getTitleBar() {
		return ((BaseActivity) getActivity()).getTitleBar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity) getActivity()).setTitleRes(getTitleResId());
		getTitleBar().setBackVisible(isBackEnabled());
	}
}
