/*
 * Picks the first screen after launch. When the stored last version code is lower than the
 * installed package's version code, the update task runs and then the feature intro opens.
 * Otherwise the saved credentials are tried in the background, and the result decides between the
 * main screen and Login. Each path ends in startTargetActivity, which finishes the splash with a
 * fade.
 */
package com.ixraren.cloudplay.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.ixraren.cloudplay.update.UpdaterTask;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.common.util.Misc;

public class SplashActivity extends SubPageActivity {
	
	static final String TAG = SplashActivity.class.getSimpleName();

	/**
	 * Result codes: 3 for no saved login name, 4 for no saved password, -1 if reading or logging
	 * in throws, otherwise the login or auth result; only 0 opens MainActivity.
	 */
	class KeepLoginTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			int result = -1;
			String mobile = userConfig.getUserLoginName();
			if (TextUtils.isEmpty(mobile)) {
				// no saved account
				result = 3;
			} else {
				try {
					String pwd = userConfig.getDecryptedPassword();
					if (TextUtils.isEmpty(pwd)){
						// no saved password
						result = 4;
					} else {
						int loginResult = CloudSyncClient.login(SplashActivity.this, mobile, pwd);
						BaseAuthParam param = new BaseAuthParam();
						int authResult = CloudSyncClient.checkAuth(SplashActivity.this, param);
						// checkAuth always runs, but its result counts only when login failed:
						// login 0 gives 0, while login 2 with auth 0 gives 0 and with auth 5 gives
						// 5.
						result = loginResult != 0 ? authResult : loginResult;
					}
				} catch (Exception e) {
					e.printStackTrace();
					CLog.verbose(TAG, "Read Password from SharedPref failed");
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 0:
				startTargetActivity(MainActivity.class);
				break;
			default:
				startTargetActivity(Login.class);
				break;
			}
		}
	}

	
	class DoUpdateTask extends UpdaterTask {

		public DoUpdateTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void attachment) {
			super.onPostExecute(attachment);
			startTargetActivity(NewFeatureIntroActivity.class);
		}

	}

	private void startTargetActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		finish();
	}

	private boolean needsUpdate() {
		// Unboxing in the comparison throws NullPointerException if no last version code is
		// returned.
		Integer olderVersionCode = userConfig.getLastVersionCode();
		Integer newerVersionCode = Misc.getPackageInfo(this).versionCode;
		return (olderVersionCode < newerVersionCode);
	}
	
	private void startUpdateTask() {
		new DoUpdateTask(this).execute();
	}
	
	private void startKeepLoginTask() {
		new KeepLoginTask().execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_page);
		if (needsUpdate())
			startUpdateTask();
		else
			startKeepLoginTask();
	}
	
	@Override
	public void finish() {
		// The fade is set before super.finish so every route out of the splash uses it.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out); 
		super.finish();
	}
}
