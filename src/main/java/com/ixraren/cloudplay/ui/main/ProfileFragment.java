/*
 * Shows the account tab. The login name and the cached space figures from UserConfig are drawn at
 * once, and AccountInfoTask then fetches fresh account info in the background, writes the space
 * and used sizes back to UserConfig and redraws them. Every entry view uses the fragment as its
 * click listener, and onClick maps the view id to the screen it starts. Settings is the only
 * screen started for a result, and onActivityResult finishes the host activity when it answers
 * RESULT_OK.
 */
package com.ixraren.cloudplay.ui.main;

import android.app.Activity;
import android.content.Intent;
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
import com.ixraren.cloudplay.transport.TransportActivity;
import com.ixraren.cloudplay.ui.base.BaseFragment;
import com.ixraren.cloudplay.ui.more.GuideTaskActivity;
import com.ixraren.cloudplay.ui.more.InBoxActivity;
import com.ixraren.cloudplay.ui.more.InvitingActivity;
import com.ixraren.cloudplay.ui.more.RecentPlayListActivity;
import com.ixraren.cloudplay.ui.more.SettingsActivity;
import com.ixraren.cloudplay.ui.more.StarListActivity;
import com.ixraren.cloudplay.utils.UserConfig;

/**
 * The "more" tab: the account name, the space used of the total, and one entry per screen of this
 * tab.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Settings answers RESULT_OK after a logout, which also closes the main screen.
	 */
	private static final int REQUEST_SETTINGS = 1;

	/**
	 * profile_transport has no case of its own in onClick and is reached through default, so any
	 * id added here without a case would also open TransportActivity.
	 */
	private static final int[] ENTRY_IDS = { R.id.profile_settings, R.id.profile_star_list,
			R.id.profile_recent_play, R.id.profile_inbox, R.id.profile_inviting,
			R.id.profile_guide_task, R.id.profile_transport };

	/**
	 * spaceText and spaceBar are set in onCreateView, so showSpace must run after it.
	 */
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
			// The task can finish after the fragment has left its activity; isAdded keeps
			// getActivity and the views from being used then.
			if (rsp.isOK() && isAdded()) {
				UserConfig userConfig = UserConfig.getInstance(getActivity());
				// Saving the sizes lets the next onCreateView draw current figures before its own
				// task returns.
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
		for (int id : ENTRY_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		// A new request is started each time the view is created.
		new AccountInfoTask().execute();
		return view;
	}

	@Override
	public void onClick(View v) {
		Class<?> screen;
		switch (v.getId()) {
		case R.id.profile_settings:
			// This case returns instead of breaking, because settings needs a request code and the
			// plain startActivity below has none.
			startActivityForResult(new Intent(getActivity(), SettingsActivity.class), REQUEST_SETTINGS);
			return;
		case R.id.profile_star_list:
			screen = StarListActivity.class;
			break;
		case R.id.profile_recent_play:
			screen = RecentPlayListActivity.class;
			break;
		case R.id.profile_inbox:
			screen = InBoxActivity.class;
			break;
		case R.id.profile_inviting:
			screen = InvitingActivity.class;
			break;
		case R.id.profile_guide_task:
			screen = GuideTaskActivity.class;
			break;
		default:
			screen = TransportActivity.class;
			break;
		}
		startActivity(new Intent(getActivity(), screen));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SETTINGS && resultCode == Activity.RESULT_OK) {
			getActivity().finish();
		}
	}

	private void showSpace(UserConfig userConfig) {
		long space = userConfig.getSpaceSize();
		long used = userConfig.getUsedSize();
		spaceText.setText(getString(R.string.str_profile_space_format,
				Formatter.formatFileSize(getActivity(), used), Formatter.formatFileSize(getActivity(), space)));
		// The bar shows a whole percent: 3 GB used of 10 GB gives 30, and the integer division
		// drops any fraction. A total of 0 shows 0 and avoids dividing by zero.
		spaceBar.setProgress(space > 0 ? (int) (used * 100 / space) : 0);
	}
}
