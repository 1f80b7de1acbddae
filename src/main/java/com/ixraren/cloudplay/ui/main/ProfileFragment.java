package com.ixraren.cloudplay.ui.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.CpUserInfo;
import com.ixraren.cloudplay.ui.base.BaseFragment;
import com.ixraren.cloudplay.utils.UserConfig;

/**
 * The "more" tab: the account name and the space used of the total.
 */
public class ProfileFragment extends BaseFragment {

	private TextView spaceText;
	private ProgressBar spaceBar;

	class AccountInfoTask extends AsyncTask<Void, Void, CBaseResponse<CpUserInfo>> {

		@SuppressWarnings("unchecked")
		@Override
		protected CBaseResponse<CpUserInfo> doInBackground(Void... params) {
			return CloudSyncClient.getAccountInfo(new BaseAuthParam());
		}

		@Override
		protected void onPostExecute(CBaseResponse<CpUserInfo> rsp) {
			if (rsp.isOK() && isAdded()) {
				UserConfig userConfig = UserConfig.getInstance(getActivity());
				userConfig.setSpaceSize(rsp.getResult().getSpaceSize());
				userConfig.setUsedSize(rsp.getResult().getUsedSize());
				showSpace(userConfig);
			}
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_profile;
	}

	@Override
	public int getTitleResId() {
		return R.string.str_profile;
	}

	@Override
	public boolean isBackEnabled() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		UserConfig userConfig = UserConfig.getInstance(getActivity());
		((TextView) view.findViewById(R.id.profile_name)).setText(userConfig.getUserLoginName());
		spaceText = (TextView) view.findViewById(R.id.profile_space);
		spaceBar = (ProgressBar) view.findViewById(R.id.profile_space_bar);
		showSpace(userConfig);
		new AccountInfoTask().execute();
		return view;
	}

	private void showSpace(UserConfig userConfig) {
		long space = userConfig.getSpaceSize();
		long used = userConfig.getUsedSize();
		spaceText.setText(getString(R.string.str_profile_space_format,
				Formatter.formatFileSize(getActivity(), used), Formatter.formatFileSize(getActivity(), space)));
		spaceBar.setProgress(space > 0 ? (int) (used * 100 / space) : 0);
	}
}
