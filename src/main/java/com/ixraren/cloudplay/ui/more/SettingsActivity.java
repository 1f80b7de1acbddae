/*
 * Settings screen. onCreate wires rows for rating, stream choice, feedback, About Us and logout,
 * plus a no-Wi-Fi warning switch, to small listener classes. Those classes reach into this
 * activity through its package-private fields. The preferred stream is picked from a popup list
 * built once by initStreamPopup. Opening the popup shows translucentBg. Choosing an entry saves it
 * to userConfig, updates selectedStreamText and dismisses the popup, and dismissal hides the
 * backdrop again.
 */
package com.ixraren.cloudplay.ui.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.SlipButton;

public class SettingsActivity extends SubPageActivity {
	private static final String CLASS_NAME = SettingsActivity.class.getName();

	/**
	 * These fields are package-private so that the SettingsActivity$ listener and adapter classes
	 * can read and update them.
	 */
	FrameLayout translucentBg;
	PopupWindow popupWindow;
	TextView selectedStreamText;
	/**
	 * Obtained in a field initializer, so it is created when the activity object is constructed,
	 * before onCreate runs.
	 */
	UserConfig userConfig = UserConfig.getInstance(this);
	String[] streamNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		setTitleRes(R.string.str_setting);
		View ratinUserLayout = findViewById(R.id.rating_user_layout);
		ratinUserLayout.setOnClickListener(new SettingsActivity$1(this));

		translucentBg = (FrameLayout) findViewById(R.id.settings_translucent_bg);
		RelativeLayout selector = (RelativeLayout) findViewById(R.id.prefer_stream_selector);
		selectedStreamText = (TextView) findViewById(R.id.selected_stream);
		// The names are indexed by stored preference values and by popup positions 0 to 3, so this
		// array needs at least four entries.
		streamNames = CloudplayApplication.instance.getMultipleFtNames();
		// The label starts from the stored preference. SettingsActivity$8 refreshes it after each
		// choice in the popup.
		selectedStreamText.setText(streamNames[userConfig
				.getPreferMultipleStream()]);
		// The popup is built eagerly, so popupWindow is already set when the selector listener
		// first runs.
		initStreamPopup();
		selector.setOnClickListener(new SettingsActivity$2(this));

		RelativeLayout userFeedBackImg = (RelativeLayout) findViewById(R.id.user_feedback_image);
		userFeedBackImg.setOnClickListener(new SettingsActivity$3(this));

		RelativeLayout aboutUsImg = (RelativeLayout) findViewById(R.id.about_us_image);
		aboutUsImg.setOnClickListener(new SettingsActivity$4(this));

		Button logoutBtn = (Button) findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(new SettingsActivity$5(this));

		generateWarningWithoutWifiButton();
	}

	private void generateWarningWithoutWifiButton() {
		final SlipButton switchButton = (SlipButton) findViewById(R.id.warning_no_wifi_button);
		switchButton.setSwitchState(userConfig.isPromptWithoutWifi());
		switchButton.setOnSwitchListener(new SettingsActivity$6(this));
	}

	private void initStreamPopup() {
		final View view = getLayoutInflater().inflate(
				R.layout.multiple_stream_popup_window, null);
		// The final true makes the popup focusable, so it takes focus from the activity while it
		// is shown. It spans the full width and is only as tall as its content.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popup_menu_ani);
		// The content view is made focusable in touch mode as well, so it can receive focus and
		// key events while the popup is open.
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.getContentView().setFocusable(true);
		popupWindow.setOnDismissListener(new SettingsActivity$7(this));
		SettingsActivity$MultipleStreamAdapter adapter;
		ListView multipleStreamListView = (ListView) view
				.findViewById(R.id.multiple_stream_list);
		// The activity is passed both as owner, for userConfig and streamNames, and as the
		// context.
		adapter = new SettingsActivity$MultipleStreamAdapter(SettingsActivity.this,
				SettingsActivity.this);
		// Adds four entries with indices 0 to 3. SettingsActivity$MultipleStreamAdapter looks each
		// index up in streamNames and compares it with the stored choice.
		for (int i = 0; i < 4; i++) {
			adapter.add(new SettingsActivity$MultipleStreamItem(this, i));
		}
		multipleStreamListView.setAdapter(adapter);
		// A tap stores the tapped position as the preference, so list positions and stored values
		// share one numbering.
		multipleStreamListView
				.setOnItemClickListener(new SettingsActivity$8(this));
		Button multipleStreamCancelBtn = (Button) view
				.findViewById(R.id.multiple_stream_popup_window_cancel_btn);
		multipleStreamCancelBtn.setOnClickListener(new SettingsActivity$9(this));
	}
}
