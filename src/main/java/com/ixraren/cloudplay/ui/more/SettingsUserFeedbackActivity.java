package com.ixraren.cloudplay.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

/**
 * Feedback from the settings screen: the user writes a text and sends it with an app of the
 * device (mail or messages), because the app has no feedback service of its own. An empty text is
 * not sent.
 */
public class SettingsUserFeedbackActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_user_feedback_layout);
		setTitleRes(R.string.str_user_feedback);
		final EditText content = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(SettingsUserFeedbackActivity.this, R.string.str_feedback_empty,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_user_feedback));
				send.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(send, getString(R.string.str_user_feedback)));
				finish();
			}
		});
	}
}
