package com.ixraren.cloudplay.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu2;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.fragments.MyVideoCloudFragment;

/**
 * The older version's main screen: the left menu behind, and in front an action bar, the frame of
 * the screen shown and a tab bar. The shown screen hands the activity the listeners of the action
 * bar's buttons; a button calls the one last set. Switching the screen drops them, and the new
 * screen sets its own.
 */
public class CloudplayContentActivity extends MainPageBaseActivity {

	/** A screen that handles the back key; true when it used it. */
	public interface BackListener {
		boolean onBackPressed();
	}

	/** Called by the action bar's back button while a search is shown. */
	public interface BackMyVideoListener {
		void onEventBack();
	}

	/** Called when the edit button puts the screen into edit mode, to show its bottom bar. */
	public interface ChangeEditActionBarCallback {
		void onShowBottoms();
	}

	/** Called when the edit bar's cancel button ends edit mode. */
	public interface ExitEditModeCallback {
		void onExitEditMode();
	}

	private static final long BAR_ANIMATION_MILLIS = 100;

	private View normalBar;
	private View editBar;
	private View backButton;
	private View titleView;
	private View editButton;
	private View tabBar;

	private View.OnClickListener editClickListener;
	private View.OnClickListener selectAllClickListener;
	private View.OnClickListener cancelEditClickListener;
	private View.OnClickListener titleClickListener;
	private BackListener backListener;
	private BackMyVideoListener backMyVideoListener;
	private ChangeEditActionBarCallback changeEditActionBarCallback;
	private ExitEditModeCallback exitEditModeCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudplay_content);
		normalBar = findViewById(R.id.content_normal_bar);
		editBar = findViewById(R.id.content_edit_bar);
		backButton = findViewById(R.id.content_back);
		titleView = findViewById(R.id.content_title);
		editButton = findViewById(R.id.content_edit);
		tabBar = findViewById(R.id.content_tab_bar);

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editClickListener != null) {
					editClickListener.onClick(v);
				}
				if (changeEditActionBarCallback != null) {
					changeEditActionBarCallback.onShowBottoms();
				}
			}
		});
		findViewById(R.id.content_cancel_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelEditClickListener != null) {
					cancelEditClickListener.onClick(v);
				}
				if (exitEditModeCallback != null) {
					exitEditModeCallback.onExitEditMode();
				}
			}
		});
		findViewById(R.id.content_select_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectAllClickListener != null) {
					selectAllClickListener.onClick(v);
				}
			}
		});
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titleClickListener != null) {
					titleClickListener.onClick(v);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backMyVideoListener != null) {
					backMyVideoListener.onEventBack();
				}
			}
		});
		// The menu starts with the cloud library selected, so that is the first screen shown.
		if (savedInstanceState == null) {
			switchContent(new MyVideoCloudFragment());
		}
	}

	/** Shows the fragment in the content frame in place of the one there. */
	public void switchContent(Fragment fragment) {
		editClickListener = null;
		selectAllClickListener = null;
		cancelEditClickListener = null;
		titleClickListener = null;
		backListener = null;
		backMyVideoListener = null;
		changeEditActionBarCallback = null;
		exitEditModeCallback = null;
		showRootActionBar();
		restoreActionBar();
		setNavigationEnabled(true);
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	/** The back key goes first to the listener set, else to the shown screen if it handles it. */
	@Override
	public void onBackPressed() {
		Fragment content = getFragmentManager().findFragmentById(R.id.content_frame);
		BackListener listener = backListener;
		if (listener == null && content instanceof BackListener) {
			listener = (BackListener) content;
		}
		if (listener != null && listener.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	/** Brings the edit bar in over the normal bar; a screen plays it with its bottom bar. */
	public Animator getEditModeEnterAnimator() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(editBar, "alpha", 0F, 1F);
		animator.setDuration(BAR_ANIMATION_MILLIS);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				editBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				normalBar.setVisibility(View.INVISIBLE);
			}
		});
		return animator;
	}

	/** Takes the edit bar away, back to the normal bar. */
	public Animator getEditModeExitAnimator() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(editBar, "alpha", 1F, 0F);
		animator.setDuration(BAR_ANIMATION_MILLIS);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				normalBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				editBar.setVisibility(View.GONE);
			}
		});
		return animator;
	}

	/** Whether the left menu may be pulled out over the screen. */
	public void setNavigationEnabled(boolean enabled) {
		getSlidingMenu().setTouchModeAbove(
				enabled ? SlidingMenu2.TOUCHMODE_MARGIN : SlidingMenu2.TOUCHMODE_NONE);
	}

	/** Whether the normal bar's controls (title, edit button) and the menu answer. */
	public void setNormalModeEnabled(boolean enabled) {
		titleView.setEnabled(enabled);
		editButton.setEnabled(enabled);
		setNavigationEnabled(enabled);
	}

	public void setEditButtonVisible(boolean visible) {
		editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTabBarVisible(boolean visible) {
		tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showNormalTitle(boolean show) {
		titleView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/** The action bar while a search is shown: a back button in place of the edit button. */
	public void onEnterSearch() {
		backButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.GONE);
		tabBar.setVisibility(View.GONE);
	}

	/** Undoes onEnterSearch. */
	public void restoreActionBar() {
		backButton.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
		tabBar.setVisibility(View.VISIBLE);
	}

	/** The normal bar with its title, as on a screen's top level. */
	public void showRootActionBar() {
		editBar.setVisibility(View.GONE);
		normalBar.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
	}

	public void setOnEditClickListener(View.OnClickListener listener) {
		editClickListener = listener;
	}

	public void setOnSelectAllClickListener(View.OnClickListener listener) {
		selectAllClickListener = listener;
	}

	public void setOnCancelEditClickListener(View.OnClickListener listener) {
		cancelEditClickListener = listener;
	}

	public void setOnTitleClickListener(View.OnClickListener listener) {
		titleClickListener = listener;
	}

	public void setBackListener(BackListener listener) {
		backListener = listener;
	}

	public void setBackMyVideoListener(BackMyVideoListener listener) {
		backMyVideoListener = listener;
	}

	public void setChangeEditActionBarCallback(ChangeEditActionBarCallback callback) {
		changeEditActionBarCallback = callback;
	}

	public void setExitEditModeCallback(ExitEditModeCallback callback) {
		exitEditModeCallback = callback;
	}
}
