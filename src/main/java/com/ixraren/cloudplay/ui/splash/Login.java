/*
 * Signs the user in with an account and a password. The fields are checked first, then the button
 * is disabled while LoginTask calls CloudSyncClient.login off the main thread. onPostExecute
 * enables the button again, and it either opens MainActivity and closes this screen or shows a
 * toast.
 */
package com.ixraren.cloudplay.ui.splash;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.ui.main.MainActivity;

/**
 * Account and password sign-in; a good login opens MainActivity, which then keeps the login for
 * the next start.
 */
public class Login extends SubPageActivity {

	private EditText accountEdit;
	private EditText passwordEdit;
	private Button loginButton;

	class LoginTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return CloudSyncClient.login(Login.this, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The button is enabled on every result, so a failed attempt can be retried.
			loginButton.setEnabled(true);
			// 0 success, 1 network or other error, 2 refused by the server
			if (result == 0) {
				startActivity(new Intent(Login.this, MainActivity.class));
				finish();
			} else {
				// Any code other than 2, such as 1, shows the network error.
				Toast.makeText(Login.this, result == 2 ? R.string.str_login_failed : R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		loginButton = (Button) findViewById(R.id.login_button);
		TextView forgetPwd = (TextView) findViewById(R.id.login_forget_pwd);
		// The field is filled with the last saved login name.
		accountEdit.setText(userConfig.getUserLoginName());
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String account = accountEdit.getText().toString().trim();
				// The account is trimmed but the password is not, so spaces count as part of the
				// password.
				String password = passwordEdit.getText().toString();
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(Login.this, R.string.str_account_empty, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(Login.this, R.string.str_password_empty, Toast.LENGTH_SHORT).show();
				} else {
					// The button is disabled before the task starts, so a second tap cannot send a
					// second login.
					loginButton.setEnabled(false);
					new LoginTask().execute(account, password);
				}
			}
		});
		forgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The forgotten-password screen opens on top, and this screen stays underneath it.
				startActivity(new Intent(Login.this, ForgetPwd.class));
			}
		});
	}
}
