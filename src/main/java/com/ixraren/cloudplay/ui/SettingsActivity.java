/*
 * Builds the settings screen, where each row either opens another screen, changes a stored
 * preference through UserConfig, or starts an upgrade check. The preferred video stream is chosen
 * from a pop-up list at the bottom of the screen, and MultipleStreamAdapter draws its rows.
 * Picking a row stores its position and refreshes the label, and a dim overlay stays visible while
 * the pop-up is open. The upgrade check runs as a CheckUpgrade task: it creates a progress HUD
 * before it starts, stores that HUD on the activity, and dismisses it when the result arrives.
 * streamNames and streamLabel must be set before the pop-up is used, because both its adapter and
 * its click handler read them.
 */
package com.ixraren.cloudplay.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.UpgradeInfo;
import com.ixraren.cloudplay.datatransmission.download.DownloadManager;
import com.ixraren.cloudplay.ui.customview.ProgressHUD;
import com.ixraren.cloudplay.ui.customview.SlipButton;
import com.ixraren.cloudplay.ui.customview.SlipButton.OnSwitchListener;
import com.ixraren.cloudplay.ui.fragments.GuideTasksFragment;
import com.ixraren.cloudplay.util.BipUtil;
import com.ixraren.cloudplay.util.CLog;
import com.ixraren.cloudplay.util.UserConfig;
import com.ixraren.cloudplay.v3.DetectUpgradeTask;
import com.ixraren.common.BaseVersionChecker;

public class SettingsActivity extends SubPageActivity {
	static final String TAG = SettingsActivity.class.getName();	
	/**
	 * Overlay shown when the stream pop-up opens and hidden by the pop-up's dismiss listener, so
	 * it clears however the pop-up closes.
	 */
	FrameLayout dimLayer;
	/**
	 * Assigned by CheckUpgrade before each check and dismissed by it when the result arrives; null
	 * until the first check.
	 */
	ProgressHUD progressHud;
	TextView streamLabel;
	/**
	 * Display names indexed by the stored stream preference; the label and every
	 * MultipleStreamAdapter row read them.
	 */
	String[] streamNames;
	/**
	 * Created once in onCreate and reused each time the user opens the list.
	 */
	PopupWindow streamPopup;

	/**
	 * Prepares the pop-up window for choosing the preferred video stream.
	 */
	private void initStreamPopup() {
		// The final true makes the pop-up focusable; together with outside touch, this lets a tap
		// outside the list close it.
		View contentView = getLayoutInflater().inflate(R.layout.widget_popup_list, null);
		streamPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				true);
		streamPopup.setTouchable(true);
		streamPopup.setOutsideTouchable(true);
		streamPopup.setAnimationStyle(R.style.AnimationFade);
		streamPopup.getContentView().setFocusableInTouchMode(true);
		streamPopup.getContentView().setFocusable(true);
		// The overlay is hidden here rather than in each handler, so item selection, Cancel and an
		// outside tap all restore the screen.
		streamPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {				
				dimLayer.setVisibility(View.INVISIBLE);
			}
		});
		// Initializes a multiple stream selection adapter.
		ListView listView = (ListView) contentView.findViewById(R.id.optionList);
		MultipleStreamAdapter adapter = new MultipleStreamAdapter(this, this);
		// VIP users get one more option, positions 0 to 3 instead of 0 to 2. Each item's index
		// equals its list position, and MultipleStreamAdapter relies on this when it compares a
		// row position with the stored preference.
		int streamCount = UserConfig.isVip() ? 4 : 3;
		for (int i = 0; i < streamCount; i++) {
			MultipleStreamItem item = new MultipleStreamItem(this, i);
			adapter.add(item);
		}		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position itself becomes the preference, and the label is then re-read
				// from the stored value. For example, tapping the third row stores 2 and shows
				// streamNames[2].
				UserConfig.setPreferMultipleStream(position, SettingsActivity.this);				
				streamLabel.setText(streamNames[UserConfig.getPreferMultipleStream(SettingsActivity.this)]);
				if (streamPopup != null) {
					streamPopup.dismiss();
				}
			}
		});
		Button cancelButton = (Button) contentView.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (streamPopup != null) {
					streamPopup.dismiss();
				}
			}
		});
	}

	/**
	 * Checks for a newer app version and offers to download it.
	 */
	static class CheckUpgrade extends DetectUpgradeTask {

		final SettingsActivity activity;

		/**
		 * Keeps the activity so the task can reach its progressHud and strings; the context goes
		 * to the parent task.
		 */
		public CheckUpgrade(SettingsActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		/**
		 * Receives the task's result; null means no newer version was found, and the user gets a
		 * toast instead of a dialog.
		 */
		protected void showUpgradeDialog(UpgradeInfo info) {
			// The HUD created in onPreExecute is closed first, so it never stays over the toast or
			// the dialog.
			activity.progressHud.dismiss();			
			if(info == null) {
			    CLog.log(TAG, "Does not recognize a new version");
			    Toast.makeText(getContext(), R.string.newest_version, Toast.LENGTH_SHORT).show();
			    return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(getContext().getString(R.string.upgrade_title));
			builder.setMessage(info.getDescription());
			// A mandatory update (isMandatory equal to 1) gets no Cancel button and cannot be
			// dismissed with Back, so confirming the download is the only way out.
			boolean isForceUpdate = (1 == info.getIsMandatory());
			AlertDialog dialog = null;			
			if (isForceUpdate) {
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.hd_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Queues the package URL through the download manager and request builder
						// inherited from the parent task.
						getDownloadManager().enqueue(buildRequest(info.getDownloadUrl()));
					}
				});
			} else {
				builder.setNegativeButton(R.string.cancel, null);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.hd_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getDownloadManager().enqueue(buildRequest(info.getDownloadUrl()));
					}
				});								
				// AlertDialog.Builder.setOnDismissListener exists only from API 17. On older
				// devices the dialog is therefore created here and the listener is set on the
				// dialog itself, and the later null check keeps this instance.
				if (Build.VERSION.SDK_INT < 17) {
					dialog = builder.create();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});					
				} else {
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
				}
			}
			// Creates the dialog on the mandatory path and on API 17 or higher, where none exists
			// yet.
			if(dialog == null) dialog = builder.create();
			dialog.show();							
		}

		@Override
		protected void onPostExecute(Object result) {
			// The parent task is expected to deliver an UpgradeInfo or null.
			UpgradeInfo info = (UpgradeInfo) result;
			showUpgradeDialog(info);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			// The HUD is created cancelable, and cancelling it requests cancellation of this task
			// with interruption.
			activity.progressHud = ProgressHUD.create(getContext(), activity.getString(R.string.detecting_upgrage), true,
					true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
		}

	}

	/**
	 * such a stream adapter feeds data to the video stream selection list
	 */
	public static class MultipleStreamAdapter extends ArrayAdapter<MultipleStreamItem> {

		final SettingsActivity activity;

		/**
		 * Passes 0 as the layout resource because getView below inflates its own row layout.
		 */
		public MultipleStreamAdapter(SettingsActivity activity, Context context) {
			super(context, 0);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, and otherwise inflates a new one.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.list_item_popup_list, null);
			}
			// Read for every row, so the check mark follows the latest stored choice each time the
			// list is redrawn.
			int currentMultipleStreamIndex = UserConfig.getPreferMultipleStream(activity);
			TextView titleView = (TextView) view.findViewById(R.id.title);			
			MultipleStreamItem item = getItem(position);
			// The title is chosen by the item's index, while the check mark below compares the row
			// position; the two agree because items were added in index order.
			titleView.setText(activity.streamNames[item.index]);			
			ImageView imageView = (ImageView) view.findViewById(R.id.check);
			// Mark the current stream entry
			if (position == currentMultipleStreamIndex) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

	static class MultipleStreamItem {
		final SettingsActivity activity;
		/**
		 * The option's slot in streamNames and the value stored as the preference when it is
		 * picked.
		 */
		int index;

		public MultipleStreamItem(SettingsActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setTitleRes(R.string.settings);
		// Opens the address held in the user_card_address string resource through
		// GuideTasksFragment.
		View moreSettingsView = findViewById(R.id.g_set_user_car_btn);
		moreSettingsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GuideTasksFragment.openUri(SettingsActivity.this, getString(R.string.user_card_address));
			}
		});
		
		dimLayer = (FrameLayout) findViewById(R.id.settings_root_container);
		RelativeLayout streamSettingView = (RelativeLayout) findViewById(R.id.ll_g_set_select_stream);
		streamLabel = (TextView) findViewById(R.id.g_set_stream_text);
		streamNames = CloudplayApplication.instance.getStreamNames();
		// Shows the stored choice at startup; the pop-up's item handler updates this same label
		// later.
		streamLabel.setText(streamNames[UserConfig.getPreferMultipleStream(this)]);
		// Must come after streamLabel and streamNames are assigned, because the pop-up's adapter
		// and handlers read them.
		initStreamPopup();
		streamSettingView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {	
				if (streamPopup != null) {
					// The overlay appears first and the pop-up is then anchored to the bottom of
					// the window; the pop-up's dismiss listener hides the overlay again.
					dimLayer.setVisibility(View.VISIBLE);
					streamPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			}
		});

		RelativeLayout fbSettingView = (RelativeLayout) findViewById(R.id.g_set_user_feedback);
		fbSettingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingsUserFeedbackActivity.class);
				startActivity(intent);
				// Replaces the default activity transition with the right-in and left-out
				// animations.
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

		// OnClickListener of 'ABOUT US' button
		RelativeLayout aboutSettingView = (RelativeLayout) findViewById(R.id.g_set_more_about_pptv);
		aboutSettingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingsMoreAboutUsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

		// OnClickListener of 'LOGOUT' button
		Button logoutBtn = (Button) findViewById(R.id.g_set_logout_btn);
		logoutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout clears the current user's stored preferences, opens Login, calls
				// resumeAll on the shared DownloadManager, then returns RESULT_OK to the caller
				// and finishes this screen.
				BipUtil.logAppStart(SettingsActivity.this);                
				UserConfig.deleteUserPreferences(UserConfig.getUserName());
				Intent intent = new Intent(getApplicationContext(), Login.class);
				startActivity(intent);
				DownloadManager.getInstance(SettingsActivity.this).resumeAll();
				setResult(RESULT_OK);
				finish();
			}
		});

		// OnClickListener of 'Check Upgrade' button
		RelativeLayout updateView = (RelativeLayout) findViewById(R.id.g_set_update);
		updateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts a new CheckUpgrade, with the activity serving as both its
				// owner and its context.
				new CheckUpgrade(SettingsActivity.this, SettingsActivity.this).execute();
			}
		});

		// Indicate the app version
		String cloudplayReleaseVersion = BaseVersionChecker.getPackageInfo2(this).versionName;
		TextView versionString = (TextView) findViewById(R.id.ppp_version);
		// The version name is shown with a leading V.
		versionString.setText("V" + cloudplayReleaseVersion);
		SlipButton toggleWifiWarnings = (SlipButton) findViewById(R.id.g_set_switch_button);
		// The switch starts from the stored prompt-without-Wi-Fi flag, and each toggle writes the
		// new state straight back to UserConfig.
		boolean isPromptWithoutWifi = UserConfig.isPromptWithoutWifi(this);
		toggleWifiWarnings.setSwitchState(isPromptWithoutWifi);

		toggleWifiWarnings.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitch(boolean isSwitchOn) {
				UserConfig.setPromptWithoutWifi(isSwitchOn, SettingsActivity.this);		    
			}
		});
	}
}
