/*
 * Plays either a local file or a cloud video full screen, reading what to play from the launching
 * intent, and puts a control bar, a volume bar and touch gestures over a MeetVideoView. For cloud
 * playback, a PlayInfo carries one play file per ft value; the user can switch between them
 * through one popup or queue a download through another. The lifecycle sets the order of work:
 * onCreate builds everything through initFromIntent, onStart starts playback and onResume seeks to
 * resumePosition. After that, onPause captures watchPosition, onStop saves it to the database and
 * posts a play record, and onDestroy fills a PlayLogInfo with timing and buffering counts for
 * BipUtil. All views, timers and counters live in fields shared by the listeners. uiHandler
 * serialises the hide, progress-refresh and buffering-panel messages.
 */
package com.ixraren.cloudplay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pplive.media.player.MeetVideoView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.MultiStreamAdapter;
import com.ixraren.cloudplay.bean.DownloadInfo;
import com.ixraren.cloudplay.bean.MultipleStreamItem;
import com.ixraren.cloudplay.bean.PlayFileInfo;
import com.ixraren.cloudplay.bean.PlayInfo;
import com.ixraren.cloudplay.bean.PlayLogInfo;
import com.ixraren.cloudplay.datatransmission.download.DownloadManager;
import com.ixraren.cloudplay.datatransmission.download.iter.IDownloadListener;
import com.ixraren.cloudplay.old.bean.BaseFileInfo;
import com.ixraren.cloudplay.old.bean.PublicCloudPlayHistoriesInfo;
import com.ixraren.cloudplay.ui.customview.CloudToast;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.ui.customview.VerticalSeekBar;
import com.ixraren.cloudplay.util.BipUtil;
import com.ixraren.cloudplay.util.CLog;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;
import com.ixraren.cloudplay.utils.UriUtil;
import com.ixraren.cloudplay.util.UserConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle hooks return early for a cloud PlayInfo that has no play files. A local file has
 * playInfo null, and the isLocalFile check short-circuits before getPlayFiles is called.
 */
public class VideoPlayerActivity extends Activity {
	private static final String logTag = VideoPlayerActivity.class
			.getSimpleName();
	/**
	 * Set to true by the volume keys in onKeyDown and cleared again by resetVolumeState on every
	 * touch up or cancel.
	 */
	private boolean keyVolumeChanging;
	/** 当前播放的文件Index */
	int currentFileIndex = -1;
	/** 视频Uri */
	Uri videoUri = null;
	/** 视频名称 */
	String videoName = null;
	/**
	 * Its listeners are attached in initVideoView and attached again after each ft switch in
	 * createFtPopup.
	 */
	MeetVideoView videoView = null;
	/** 该组件默认是隐藏状态，当加载视频时提示用户加载进度 */
	RelativeLayout bufferingPanel = null;
	/** 缓冲的进度条 */
	ProgressBar bufferingSpinner = null;
	/** 声音控制条 */
	VerticalSeekBar volumeBar = null;
	/** 是否正在缓冲的标志 */
	boolean buffering = false;
	/** 加载视频时的进度条 */
	ProgressBar loadingSpinner = null;

	/** 声音图标的显示，有三态，调用imageView.setImageLevel指定图标状态 */
	private ImageView volumeIcon = null;
	/** 声音调节控制条是否显示的标志 */
	boolean volumeShowing = true;

	/** 是否静音 */
	boolean muted = false;
	/**
	 * Built lazily on the first tap of the download button and reused afterwards; the adapter's
	 * rows are rebuilt on every tap.
	 */
	PopupWindow streamPopup;
	/**
	 * Created once per onCreate inside the first global layout pass, and only while the stored
	 * first-run flag is false.
	 */
	PopupWindow firstRunPopup;
	/**
	 * Filled first by createStreamPopup, then cleared and refilled by the download button with the
	 * VIP filter applied.
	 */
	MultiStreamAdapter streamAdapter;
	/**
	 * Anchors both popups: the download popup is shown at the bottom of the window and the ft
	 * popup drops down from this bar.
	 */
	RelativeLayout bottomBar;
	/** 标准清晰度数组 */
	String[] ftNames;
	/**
	 * Milliseconds. It comes from a history entry's last position, from the database, or from the
	 * player position at an ft switch. onResume seeks to it on every resume while it is non-zero.
	 */
	int resumePosition = 0;
	/**
	 * Milliseconds. Only a non-zero player position overwrites it in onPause, and onStop clamps it
	 * into 1..durationMs before saving.
	 */
	private int watchPosition = 0;
	/**
	 * The value used as the database key for the saved position, after its "&k=" suffix is cut
	 * off.
	 */
	private String playUrl = "";
	/**
	 * Created on the first tap of the ft button; a touch on the activity while it is showing only
	 * dismisses it.
	 */
	PopupWindow ftPopup;
	TextView ftText;

	private TextView durationText;
	TextView positionText;
	/**
	 * -1 acts as "no fix yet" for both coordinates, and the value is sent unchanged in the play
	 * record when no fix arrived.
	 */
	double longitude = -1;
	double latitude = -1;
	ImageButton restoreButton;
	/**
	 * Milliseconds. A cloud file fills it from the PlayInfo duration in seconds times 1000.
	 * Otherwise it stays 0 until a caller finds it 0 and asks the player for the duration.
	 */
	long durationMs = 0;
	/**
	 * Stays 0 for local files, and postPlayRecord sends nothing while it is 0.
	 */
	long channelId = 0;
	/** 标准清晰度索引 */
	int ftIndex = 0;
	/**
	 * While true, showControlsFor and hideControls touch only the unlock button, and onKeyDown
	 * swallows the back and menu keys.
	 */
	boolean lockMode = false;
	/**
	 * True during a horizontal scroll gesture, so a buffering start does not cover the screen with
	 * the panel until the gesture ends.
	 */
	boolean gestureScrolling = false;

	/**
	 * 播放方式
	 */
	private boolean isLocalFile;
	/**
	 * Used for the name, the channel id, the history position and the download fields; for local
	 * playback it may be a DownloadInfo.
	 */
	BaseFileInfo fileInfo;
	/**
	 * Passed unchanged into each DownloadInfo that the stream popup queues.
	 */
	String playInfoStr;
	/**
	 * Null means local playback, which is how isLocalFile is derived.
	 */
	PlayInfo playInfo;
	CloudplayDatabaseHelper dbHelper;
	private BDLocationListener locationListener;

	/**
	 * Hides the controls. Every path that shows them first removes any pending copy, so only the
	 * latest timeout fires.
	 */
	private static final int MSG_HIDE = 1;
	/** 更新进度条消息标识 */
	private static final int MSG_SHOW_PROGRESS = 2;

	// 控制栏
	boolean controlsVisible;
	/**
	 * In lock mode it stays GONE and the restore button stands in for it.
	 */
	RelativeLayout controlBar;
	private RelativeLayout topBar;

	/**
	 * While true, updateProgress leaves the seek bar alone and returns 0, and the
	 * MSG_SHOW_PROGRESS loop does not reschedule itself.
	 */
	boolean userSeeking;
	private ImageButton playPauseButton;
	/**
	 * Its range is 0..progressScale, so progress maps to time as durationMs * progress /
	 * progressScale.
	 */
	SeekBar seekBar;
	/**
	 * Static, so the value is shared with any other instance of this activity. It is 1000, or the
	 * duration in ms when the video is shorter than one second; for example, 800 ms gives a
	 * maximum of 800 with one step per ms.
	 */
	static long progressScale = 1000;

	// 音量控制
	AudioManager audioManager;
	/**
	 * The volume bar listener writes to the music stream only while this is true, so a
	 * programmatic setProgress otherwise updates just the icon.
	 */
	boolean volumeAdjusting;
	/**
	 * A percentage from 0 to 100 rather than a stream step. 0 makes adjustVolume read the system
	 * volume again.
	 */
	float volumeLevel;
	/**
	 * Its bounds are excluded from the area where a single tap hides the controls.
	 */
	private RelativeLayout volumePanel;
	/**
	 * The first-run popup is centred on it, and its top edge bounds the tap area in
	 * isTouchOutsideControls.
	 */
	RelativeLayout videoArea;
	/**
	 * The accumulated gesture seek position in ms. 0 means no target yet, so the next scroll
	 * starts from the player's current position.
	 */
	private int seekTarget;
	/**
	 * True while a gesture seek is pending; the pending seek is applied by onTouchEvent on touch
	 * up or cancel.
	 */
	private boolean seeking;
	/**
	 * It toggles first, so updatePlayIcon reads the new state; showControls then restarts the
	 * three-second hide timer.
	 */
	private OnClickListener playPauseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePlayPause();
			updatePlayIcon();
			showControls();
		}
	};

	/**
	 * Must run first in onCreate, because it sets the content view that initViews and
	 * initVideoView search. It reads the intent, works out the URL, name and resume point, and
	 * fills the cloud-only fields. It then builds the views, registers a one-shot location
	 * listener and defers the first-run popup to the first layout pass.
	 */
	private void initFromIntent() {
		// The start of the timing for a local file. For cloud playback it is overwritten below by
		// the click time passed from the previous screen.
		activityStartTime = System.currentTimeMillis();
		playLog = new PlayLogInfo();
		dbHelper = ((CloudplayApplication) getApplication())
				.GetCloudplayDatabaseHelper();
		setContentView(R.layout.cloudplay_videoplayer);
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		fileInfo = (BaseFileInfo) intent
				.getSerializableExtra("play_fileInfo");
		playInfoStr = intent.getStringExtra("play_info_str");
		playInfo = (PlayInfo) intent
				.getSerializableExtra("play_info");
		isLocalFile = (playInfo == null);
		CloudplayApplication app = CloudplayApplication.instance;
		ftNames = app.getFtNames();
		// Data on the intent means the player was opened on a Uri. The name is the last path
		// segment, so "/sdcard/Movies/a.mp4" gives "a.mp4".
		videoUri = intent.getData();
		if (videoUri == null) {
			// Without data, a local file plays its stored path. A cloud video builds its URL from
			// the play file picked by findDefaultFtIndex.
			playUrl = isLocalFile ? fileInfo.getLocalPath() : PlayInfo
					.getPlayUrl(playInfo, findDefaultFtIndex());
			videoUri = Uri.parse(playUrl);
			videoName = fileInfo.getName();
		} else {
			playUrl = UriUtil.getPathFromUri(VideoPlayerActivity.this, videoUri);
			videoName = playUrl.substring(playUrl.lastIndexOf("/") + 1);
		}
		// History entries keep the last position in seconds, so a value of 90 resumes at 90000 ms.
		if (fileInfo != null
				&& fileInfo instanceof PublicCloudPlayHistoriesInfo) {
			resumePosition = ((PublicCloudPlayHistoriesInfo) fileInfo)
					.getLastPos() * 1000;
		} else {
			// A URL holding "&k=" is looked up by the text before it, so the same video under a
			// different "&k=" suffix shares one saved position; a URL ending "id=7&k=x1" is keyed
			// as ending "id=7". onStop saves under the same key.
			if (playUrl.indexOf("&k=") != -1) {
				resumePosition = dbHelper.getPlayPos(
						playUrl.substring(0, playUrl.indexOf("&k=")),
						UserConfig.getUserName());
			} else {
				resumePosition = dbHelper.getPlayPos(playUrl,
						UserConfig.getUserName());
			}
		}
		ftText = (TextView) findViewById(R.id.ft_text);
		// Cloud only. The log fields and ftIndex are taken from the chosen play file only when its
		// index is in range; otherwise ftIndex keeps 0 and the label shows ftNames[0].
		if (!isLocalFile) {
			durationMs = (playInfo.getDuration()) * 1000;
			channelId = fileInfo.getChannelID();
			currentFileIndex = findDefaultFtIndex();
			if (playInfo.getPlayFiles() != null
					&& playInfo.getPlayFiles().size() != 0
					&& currentFileIndex >= 0
					&& currentFileIndex < playInfo.getPlayFiles().size()) {
				ftIndex = playInfo.getPlayFiles().get(currentFileIndex).getFt();
				playLog.setSh(playInfo.getPlayFiles().get(currentFileIndex).getSh());
				playLog.setBwType(playInfo.getPlayFiles().get(currentFileIndex)
						.getBwt());
				playLog.setUserHost(playInfo.getPlayFiles().get(currentFileIndex)
						.getUser_host());
			}
			ftText.setText(ftNames[ftIndex]);
			playLog.setChannelId(channelId);
			// A missing extra yields 0, and the latency figures computed later are then measured
			// from time 0.
			activityStartTime = intent.getLongExtra(
					"playButtonClickTime", 0);
			playLog.setPlayCost(intent.getLongExtra(
					"playCost", 0));
		}
		// initViews needs ftText, which is set above. initVideoView sets videoArea, which the
		// first-run popup needs when the layout pass runs.
		initViews();
		initVideoView();
		final LocationClient locationClient = app.locationClient;
		// Keeps the first fix only. The listener unregisters itself and stops the client, and
		// onDestroy unregisters it again in case no fix came.
		locationListener = new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation bdLocation) {
						longitude = bdLocation.getLongitude();
						latitude = bdLocation.getLatitude();
						locationClient.unRegisterLocationListener(this);
						locationClient.stop();
					}
				};
		locationClient.registerLocationListener(locationListener);

		// Waiting for the first layout pass lets showAtLocation run once the window is attached.
		// The listener removes itself at the end, so the check runs once per onCreate.
		controlBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Shown until the stored "First_Enter_Player" flag reads true, which
						// dismissing stores. An unset flag reads as false.
						if (!isFirstEnterPlayer()) {
							View view = getLayoutInflater().inflate(
									R.layout.cloudplay_first_run, null);
							((LinearLayout) view
									.findViewById(R.id.first_run_dismiss))
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											firstRunPopup.dismiss();
										}
									});
							firstRunPopup = new PopupWindow(view,
									WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.MATCH_PARENT,
									true);
							firstRunPopup.setTouchable(true);
							firstRunPopup.setOutsideTouchable(true);
							firstRunPopup.setFocusable(true);
							firstRunPopup
									.setBackgroundDrawable(new ColorDrawable(
											getResources()
													.getColor(R.color.first_run)));
							firstRunPopup.getContentView()
									.setFocusableInTouchMode(true);
							firstRunPopup.getContentView().setFocusable(true);
							firstRunPopup.showAtLocation(videoArea, Gravity.CENTER, 0, 0);
							firstRunPopup
									.setOnDismissListener(new PopupWindow.OnDismissListener() {
										// Any dismissal stores the flag, whether by the dismiss
										// view, an outside touch or the back key, so the popup
										// does not appear again.
										public void onDismiss() {
											saveFirstEnter(VideoPlayerActivity.this, true);
										}
									});
							firstRunPopup.update();
						}
						controlBar.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	/**
	 * Finds the control views and wires the lock, unlock, download, ft, volume and back buttons;
	 * it relies on ftText and isLocalFile set by initFromIntent.
	 */
	private void initViews() {
		controlBar = (RelativeLayout) findViewById(R.id.mediacontroller);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		TextView videoNameView = (TextView) findViewById(R.id.video_name);
		videoNameView.setText(videoName);
		ImageButton lock = (ImageButton) findViewById(R.id.lock_screen);
		// Locking hides the bar and shows the unlock button. From then on, showControlsFor and
		// hideControls toggle only that button until it is pressed.
		lock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlBar.setVisibility(View.GONE);
				restoreButton.setVisibility(View.VISIBLE);
				lockMode = true;
				showControls();
				CloudToast.showIcon(VideoPlayerActivity.this, R.drawable.locked);
			}
		});
		restoreButton = (ImageButton) findViewById(R.id.unlock);
		restoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreButton.setVisibility(View.GONE);
				controlBar.setVisibility(View.VISIBLE);
				lockMode = false;
				showControls();
				CloudToast.showIcon(VideoPlayerActivity.this, R.drawable.unlock);
			}
		});
		RelativeLayout downloadButton = (RelativeLayout) findViewById(R.id.download_button);
		// Refuses a second download of a file already recorded for this user, matched by
		// ZalneraFeatrue. Otherwise it rebuilds the stream list and shows it. The list skips files
		// whose ft is 3 unless the user is a VIP, so files with ft 0, 1 and 3 list as 0 and 1 for
		// other users.
		downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadInfo info = new DownloadInfo();
				info.setZalneraFeatrue(fileInfo.getZalneraFeatrue());
				boolean exsisted = dbHelper.existsDownload(info,
						UserConfig.getUserName());
				if (exsisted) {
					Toast.makeText(VideoPlayerActivity.this,
							R.string.download_exists, Toast.LENGTH_SHORT)
							.show();
				} else {
					// 点击下载按钮时重新取最新的标清选择项
					if (streamPopup == null) {
						createStreamPopup();
					}
					// 先清除掉之前
					if (streamAdapter != null) {
						streamAdapter.clear();
						for (int i = 0; i < playInfo.getPlayFiles().size(); i += 1) {
							if (UserConfig.isVip()
									|| playInfo.getPlayFiles().get(i).getFt() != 3) {
								streamAdapter
										.add(new MultipleStreamItem(playInfo
												.getPlayFiles().get(i).getFt()));
							}
						}
						streamAdapter.notifyDataSetChanged();
					}
					streamPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 20);
					// Removing the pending hide keeps the controls on screen while the popup is
					// open.
					uiHandler.removeMessages(MSG_HIDE);
				}
			}
		});
		RelativeLayout ftButton = (RelativeLayout) findViewById(R.id.ft_button);
		bottomBar = (RelativeLayout) findViewById(R.id.ft_bottom);
		// With a single play file there is nothing to switch to, so the button is greyed and not
		// clickable. A local file reaches the else branch, but the button is hidden below.
		if (playInfo != null && playInfo.getPlayFiles().size() == 1) {
			ftButton.setClickable(false);
			ftText.setTextColor(getResources().getColor(R.color.grey));
		} else {
			ftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ftPopup == null) {
						createFtPopup();
					}
					if (ftPopup.isShowing()) {
						ftPopup.dismiss();
					} else {
						ftPopup.showAsDropDown(bottomBar,
								-14,
								(int) (bottomBar.getY() * 2));
						// 打开弹出选择界面后要不隐藏控制栏，保证用户能够选择正确的标清
						uiHandler.removeMessages(MSG_HIDE);
					}
				}
			});
		}
		// Local playback has no other ft values to switch to and nothing to download, so these
		// controls are hidden.
		if (isLocalFile) {
			ftButton.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
			downloadButton.setVisibility(View.INVISIBLE);
		}
		loadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);

		volumePanel = (RelativeLayout) findViewById(R.id.volume_bar);
		volumeBar = (VerticalSeekBar) findViewById(R.id.volume_bar_seek);
		// The bar always runs 0..100 as a percentage of the music stream. At 7 of 15 steps,
		// volumeLevel is 46.67 and the bar shows 46.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setMax(100);
		volumeLevel = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
		volumeBar.setProgress((int) volumeLevel);
		volumeIcon = (ImageView) findViewById(R.id.volume_icon);
		// Muting sets the stream to 0 directly, not through the bar listener, so the bar and icon
		// are updated here by hand.
		volumeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeLevel = 0;
				muted = true;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				if (volumeBar != null) {
					volumeBar.setProgress(0);
				}
				updateVolumeIcon(0);
			}
		});
		updateVolumeIcon((int) volumeLevel);
		// onProgressChanged runs for programmatic changes too. It converts a percentage to stream
		// steps with truncation: with 15 steps, 50 gives 7, and 5 gives 0.75 and so 0, which is
		// raised to 1 so a non-zero bar never silences the stream.
		volumeBar
				.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStartTrackingTouch(
							VerticalSeekBar seekBar) {
						volumeAdjusting = true;
					}

					@Override
					public void onProgressChanged(
							VerticalSeekBar seekBar, int progress,
							boolean fromUser) {
						muted = (progress <= 0);
						if (volumeAdjusting) {
							float maxVolume = audioManager
									.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							volumeLevel = progress;
							int volume = (int)((maxVolume * progress) / 100.0);
							if (volume > 0) {
								audioManager.setStreamVolume(
										AudioManager.STREAM_MUSIC, volume, 0);
							} else {
								if (progress > 0) {
									audioManager.setStreamVolume(
											AudioManager.STREAM_MUSIC, 1, 0);
								} else {
									audioManager
											.setStreamVolume(
													AudioManager.STREAM_MUSIC,
													0, 0);
								}
							}
						}
						// volumeShowing starts true and is set true again by the volume keys, so
						// each change normally also triggers a progress refresh.
						if (volumeShowing) {
							uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
						}
						updateVolumeIcon(progress);
					}

					@Override
					public void onStopTrackingTouch(
							VerticalSeekBar seekBar) {
						volumeAdjusting = false;
					}
				});
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.back_button);
		// Same result as the system back key, which onBackPressed also sets to RESULT_OK.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Software decoding and display mode 0 are set before the URI. The same setup is repeated when
	 * createFtPopup switches files.
	 */
	private void initVideoView() {
		videoArea = (RelativeLayout) findViewById(R.id.video_area);
		videoView = (MeetVideoView) findViewById(R.id.surface_view);
		videoView.setDecodeMode(MeetVideoView.DecodeMode.SW);
		videoView.setVideoURI(videoUri);
		videoView.setDisplayMode(0);
		videoView.setOnCompletionListener(completionListener);
		videoView.setOnErrorListener(errorListener);
		videoView.setOnInfoListener(infoListener);
		videoView.setOnPreparedListener(preparedListener);
		bufferingPanel = (RelativeLayout) findViewById(R.id.loading_panel);
		bufferingSpinner = (ProgressBar) findViewById(R.id.loading_spinner_video);
		playPauseButton = (ImageButton) findViewById(R.id.pause_play);
		playPauseButton.setOnClickListener(playPauseListener);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		durationText = (TextView) findViewById(R.id.duration);
		positionText = (TextView) findViewById(R.id.position);
	}

	/**
	 * The icon is not changed here; callers follow up with updatePlayIcon.
	 */
	final void togglePlayPause() {
		if (videoView.isPlaying()) {
			videoView.pause();
		} else {
			videoView.start();
		}
	}

	/**
	 * Returns the player position in ms, or 0 while the user is seeking, and the MSG_SHOW_PROGRESS
	 * loop uses that to time its next tick. The primary progress is per mille of the duration, so
	 * 30000 of 120000 gives 250. The buffer percent is multiplied by 10, so 40% gives 400.
	 */
	final int updateProgress() {
		int position;
		if (videoView != null && !userSeeking) {
			position = videoView.getCurrentPosition();
			if (durationMs == 0) {
				durationMs = videoView.getDuration();
			}
			if (seekBar != null) {
				if (durationMs > 0) {
					long pos = 1000L * position / durationMs;
					seekBar.setProgress((int) pos);
				}
				int percent = videoView.getBufferPercentage();
				seekBar.setSecondaryProgress(percent * 10);
			}
			if (durationText != null) {
				durationText.setText((TimeFormatterUtils
						.formatDuration((int) durationMs)));
				// For a downloaded local file, the first duration the player reports is written
				// once into the object and into its database row.
				if(isLocalFile && fileInfo instanceof DownloadInfo) {
					if (((DownloadInfo) fileInfo).getChannelDuration() == 0) {
						((DownloadInfo) fileInfo).setChannelDuration((int) durationMs);
						dbHelper.updateDownloadChannelDuration(((DownloadInfo) fileInfo).getmId(), (int) durationMs);
					}
				}
			}
			if (positionText != null) {
				positionText.setText((TimeFormatterUtils.formatDuration(position)));
			}
		} else {
			position = 0;
		}
		return position;
	}

	/**
	 * The IncompatibleClassChangeError is caught and ignored for a player class that lacks
	 * canPause at runtime, which leaves the button enabled.
	 */
	private void disablePauseIfUnsupported() {
		try {
			if (playPauseButton != null && !videoView.canPause()) {
				playPauseButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
		}
	}

	private void setControlsEnabled(boolean enabled) {
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}
		disablePauseIfUnsupported();
	}

	/**
	 * Playing shows the play drawable and paused shows the pause drawable.
	 */
	final void updatePlayIcon() {
		if (controlBar != null && playPauseButton != null) {
			if (videoView.isPlaying()) {
				playPauseButton.setImageResource(R.drawable.play);
			} else {
				playPauseButton.setImageResource(R.drawable.pause);
			}
		}
	}

	/**
	 * Resetting the seek state also schedules the hide five seconds later; onPrepared starts the
	 * player again once the stream is ready.
	 */
	final void startPlayback() {
		videoView.setVisibility(View.VISIBLE);
		resetSeekState();
		videoView.start();
	}

	/**
	 * Clears both seek flags and the gesture target so a later scroll starts from the player
	 * position, then restarts the five-second hide timer.
	 */
	final void resetSeekState() {
		userSeeking = false;
		seeking = false;
		seekTarget = 0;
		uiHandler.removeMessages(MSG_HIDE);
		uiHandler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
	}

	/**
	 * Resetting volumeLevel to 0 makes the next vertical gesture read the system volume again
	 * instead of continuing from a stale percentage.
	 */
	private void resetVolumeState() {
		volumeLevel = 0;
		volumeAdjusting = false;
		keyVolumeChanging = false;
		uiHandler.removeMessages(MSG_HIDE);
		uiHandler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
	}

	/** 拖动进度条，全局置true，以消息更新，根据实时拖动进度值 */
	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar seekBar) {
			showControlsFor(3600000);
			userSeeking = true;
			uiHandler.removeMessages(MSG_SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				if (durationMs == 0) {
					durationMs = videoView.getDuration();
				}
				// With durationMs 120000 and the default scale, progress 250 gives 120000 * 250 /
				// 1000 = 30000 ms.
				long pos = durationMs * progress / progressScale;
				videoView.seekTo((int) pos);
				dragCount++;
				lastSeekTime = System.currentTimeMillis();
				if (positionText != null) {
					positionText.setText((TimeFormatterUtils
							.formatDuration((int) pos)));
				}
			}
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// The bar is read first, because updateProgress moves it to the player's position.
			int progress = seekBar.getProgress();
			userSeeking = false;
			updateProgress();
			if (durationMs == 0) {
				durationMs = videoView.getDuration();
			}
			long pos = durationMs * progress / progressScale;
			videoView.seekTo((int) pos);
			updatePlayIcon();
			showControls();
			uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		}
	};
	/**
	 * Created while the activity is constructed, so its messages run on the main thread with the
	 * views. MSG_SHOW_PROGRESS reposts itself to land on the next whole second: at 12345 ms the
	 * delay is 655. It stops when playback pauses, the controls hide or the user drags.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				hideControls();
				break;

			case MSG_SHOW_PROGRESS:
				int pos = updateProgress();
				if (!userSeeking && controlsVisible) {
					if (videoView.isPlaying()) {
						Message message = obtainMessage(MSG_SHOW_PROGRESS);
						sendMessageDelayed(message, (1000 - pos % 1000));
					}
				}
				break;

			// The panel appears only if buffering is still in progress when the message runs,
			// which lets a finished gesture reveal a panel that gestureScrolling held back.
			case MSG_SHOW_BUFFER_PANEL:
				if(showBufferingOverlay)
					bufferingPanel.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private static final int MSG_SHOW_BUFFER_PANEL = 3;
	/**
	 * Reaching the end closes the player; onStop still saves the position and posts the play
	 * record.
	 */
	MeetVideoView.OnCompletionListener completionListener = new MeetVideoView.OnCompletionListener() {
		public void onCompletion() {
			videoView.stopPlayback();
			setResult(RESULT_OK);
			finish();
		}
	};

	/**
	 * Returning true marks the error as handled; the activity closes only when the dialog's button
	 * is pressed.
	 */
	MeetVideoView.OnErrorListener errorListener = new MeetVideoView.OnErrorListener() {
		public boolean onError(int what, int extra) {
			videoView.stopPlayback();
			CustomRemindDialog.show(
					VideoPlayerActivity.this, R.string.error_occurred,
					R.string.play_cannot_play,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							setResult(RESULT_OK);
							finish();
						}
					});
			return true;
		}
	};
	/**
	 * The wall-clock time of the last seek in ms, reset to 0 once its buffering has been counted
	 * so that one seek is not charged twice.
	 */
	long lastSeekTime = 0;
	/**
	 * True from a buffering start until its end; MSG_SHOW_BUFFER_PANEL reads it.
	 */
	boolean showBufferingOverlay = false;

	/**
	 * Only two cases act: a buffering start while not already buffering, which is the else branch,
	 * and a buffering end while buffering. Every other info code falls through, and all codes
	 * return true.
	 */
	MeetVideoView.OnInfoListener infoListener = new MeetVideoView.OnInfoListener() {
		@Override
		public boolean onInfo(int what, int code) {
			if (!(what == MediaPlayer.MEDIA_INFO_BUFFERING_START && !buffering)) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && buffering) {
					showBufferingOverlay = false;
					bufferingPanel.setVisibility(View.GONE);
					buffering = false;
					// 统计播放时的缓冲时间
					playingBufferTime += (System.currentTimeMillis() - bufferStartTime) / 1000;
					// 统计拖动时的缓冲时间,如果开始缓冲前刚刚有过拖动操作
					if ((bufferStartTime - lastSeekTime) / 1000 < 1) {
						draggingBufferTime += (System.currentTimeMillis() - bufferStartTime) / 1000;
						lastSeekTime = 0L;
					}
					// 统计播放时的缓冲次数
					playingBufferCount++;
				}
			} else {
				// Each start appends the position in ms and a "|" separator, building a string
				// such as "5300|61020|"; onDestroy trims the final separator.
				bufferStartTime = System.currentTimeMillis();
				bufferPositions.append(
						videoView.getCurrentPosition()).append("|");
				loadingSpinner.setVisibility(View.GONE);
				bufferingSpinner.setVisibility(View.VISIBLE);
				showBufferingOverlay = true;
				// During a horizontal scroll the panel stays hidden so the seek toast remains
				// readable; the end of the gesture posts MSG_SHOW_BUFFER_PANEL.
				if(!gestureScrolling)
					bufferingPanel.setVisibility(View.VISIBLE);
				buffering = true;
			}
			return true;
		}
	};

	/**
	 * Runs on the first prepare and again after each ft switch. It fixes progressScale and the bar
	 * maximum from the duration, so 800 ms gives 800 and anything from 1000 ms up gives 1000.
	 */
	MeetVideoView.OnPreparedListener preparedListener = new MeetVideoView.OnPreparedListener() {
		public void onPrepared() {
			bufferingPanel.setVisibility(View.GONE);
			setControlsEnabled(true);
			videoView.start();
			resetSeekState();
			if (durationMs == 0) {
				durationMs = videoView.getDuration();
			}
			if (durationMs < 1000) {
				progressScale = durationMs;
			} else {
				progressScale = 1000;
			}
			seekBar.setMax((int) progressScale);
			showControls();

			// Start-to-play latency is stored only while it is still 0, so a later ft switch does
			// not overwrite the first measurement.
			if(playLog.getTimeBetweenStartAndPlay() == 0) {
				playLog.setTimeBetweenStartAndPlay((int) ((System.currentTimeMillis() - activityStartTime) / 1000));
				playLog.setTimeBetweenStartAndPlayVideo(System.currentTimeMillis() - activityStartTime);
			}
		}
	};

	/**
	 * Seconds of buffering during playback, summed across all buffering events.
	 */
	int playingBufferTime = 0;
	int draggingBufferTime = 0;

	long bufferStartTime = 0L;

	/**
	 * One count per completed buffering event, including those caused by seeks; onDestroy
	 * subtracts dragCount to report the rest.
	 */
	int playingBufferCount = 0;
	PlayLogInfo playLog;
	long activityStartTime = 0;
	StringBuilder bufferPositions = new StringBuilder("");

	/**
	 * Stores the flag in the current user's preferences under "First_Enter_Player"; the context
	 * argument is not read.
	 */
	public static void saveFirstEnter(Context context, boolean bool) {
		UserConfig.putUserBooleanPref("First_Enter_Player",
				Boolean.valueOf(bool));
	}

	/**
	 * Reads the flag stored by saveFirstEnter, defaulting to false when unset.
	 */
	public static boolean isFirstEnterPlayer() {
		return UserConfig.getUserBooleanPref("First_Enter_Player",
				Boolean.valueOf(false));
	}

	/**
	 * Refreshes the bar and icon from the system volume as a percentage, so 9 of 15 steps shows
	 * 60. Showing also restarts the five-second hide timer.
	 */
	private void setVolumeOverlay(boolean show) {
		volumeShowing = show;
		if (show) {
			uiHandler.removeMessages(MSG_HIDE);
			uiHandler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
		}
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int percent = (int)((currentVolume * 100.0) / maxVolume);
		muted = (currentVolume == 0);
		if (volumeBar != null)
			volumeBar.setProgress(percent);
		updateVolumeIcon(percent);
	}

	/**
	 * Level 0 is muted, 1 is partial and 2 is full; a value above 100 leaves the icon unchanged.
	 */
	private void updateVolumeIcon(int percent) {
		if (percent == 0) {
			volumeIcon.setImageLevel(0);
		} else if (percent < 100) {
			volumeIcon.setImageLevel(1);
		} else if (percent == 100) {
			volumeIcon.setImageLevel(2);
		}
	}

	/**
	 * Does nothing when already hidden. Otherwise it hides the unlock button in lock mode or the
	 * control bar outside it, and ends the progress loop.
	 */
	public void hideControls() {
		CLog.debug(logTag, "hide");
		if(controlsVisible) {
			if (lockMode) {
				restoreButton.setVisibility(View.GONE);
			} else {
				controlBar.setVisibility(View.GONE);
			}
			uiHandler.removeMessages(MSG_SHOW_PROGRESS);
			controlsVisible = false;
		}
	}

	/**
	 * Not reached while locked, because onKeyDown consumes the back key first.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * The UI-ready time is measured from activityStartTime, which for cloud playback is the click
	 * time from the previous screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initFromIntent();

		playLog.setTimeBetweenStartAndUIFinish(System.currentTimeMillis() - activityStartTime);
	}

	/**
	 * Builds the play log from the counters kept during playback and sends it through BipUtil
	 * before the activity is torn down. Times are converted to seconds where the log expects them:
	 * a watchPosition of 61500 ms is logged as 61.
	 */
	@Override
	protected void onDestroy() {
		if (locationListener != null) {
			CloudplayApplication.instance.locationClient
					.unRegisterLocationListener(locationListener);
		}
		playLog.setFt(ftIndex);
		if(playInfo != null && currentFileIndex >= 0
				&& currentFileIndex < playInfo.getPlayFiles().size())
			playLog.setBitrate(playInfo.getPlayFiles().get(currentFileIndex).getBitrate());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		playLog.setWidth(dm.widthPixels);
		playLog.setHeight(dm.heightPixels);
		playLog.setDuration(durationMs);
		playLog.setWatchTime(watchPosition / 1000);
		playLog.setUrlOrPath(playUrl);
		playLog.setPlayingBufferTime(playingBufferTime);
		playLog.setPlayingBufferCount(playingBufferCount);
		playLog.setDraggingCount(dragCount);
		playLog.setDraggingBufferTime(draggingBufferTime);
		playLog.setRemoveDragPlayingBufferCount(playingBufferCount - dragCount);
		playLog.setTimeBetweenStartAndReturn((int) ((System.currentTimeMillis() - activityStartTime) / 1000));
		if (bufferPositions.length() > 0) {
			// Drops the trailing separator, turning "5300|61020|" into "5300|61020"; nothing is
			// logged when no buffering started.
			bufferPositions.setLength(bufferPositions.length() - 1);
			playLog.setBufferPosition(bufferPositions.toString());
		}
		BipUtil.logPlayInfo(this, playLog);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// The volume keys still reach super so the system changes the volume. Back and menu are
		// consumed while locked.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// The overlay is updated before super hands the key on to the system.
			setKeyVolumeChanging();
			showVolumeOverlay();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK && lockMode) || (keyCode == KeyEvent.KEYCODE_MENU && lockMode)) {
			return bool;
		}
		bool = super.onKeyDown(keyCode, event);
		return bool;
	}

	/**
	 * Only the flag is set; resetVolumeState clears it.
	 */
	private void setKeyVolumeChanging() {
		keyVolumeChanging = true;
	}

	public void showVolumeOverlay() {
		setVolumeOverlay(true);
	}

	/**
	 * period is in ms, and a period of 0 leaves any pending hide as it is. Unlocked, the first
	 * show refreshes progress and focuses play/pause, and each call restarts the progress loop.
	 * Locked, only the unlock button is shown.
	 */
	public void showControlsFor(int period) {
		if (!lockMode) {
			if (!controlsVisible) {
				updateProgress();
				if (playPauseButton != null) {
					playPauseButton.requestFocus();
				}
				disablePauseIfUnsupported();
				controlBar.setVisibility(View.VISIBLE);
				controlsVisible = true;
			}
			updatePlayIcon();
			uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		} else {
			if (!controlsVisible) {
				restoreButton.setVisibility(View.VISIBLE);
				controlsVisible = true;
			}
		}
		Message message = uiHandler.obtainMessage(MSG_HIDE);
		if (period != 0) {
			uiHandler.removeMessages(MSG_HIDE);
			uiHandler.sendMessageDelayed(message, period);
		}
	}

	/**
	 * Shows the controls for three seconds, the timeout used by taps, buttons and scroll gestures.
	 */
	public void showControls() {
		showControlsFor(3000);
	}

	/**
	 * Counts every seek step from the seek bar plus every committed gesture seek, and is logged as
	 * the drag count.
	 */
	int dragCount = 0;

	/**
	 * A zero position does not replace the last known one, so a player that reports 0 after
	 * stopping keeps the earlier value.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!isLocalFile && playInfo.getPlayFiles().size() == 0) {
			return;
		}
		if (videoView.getCurrentPosition() != 0) {
			watchPosition = videoView.getCurrentPosition();
		}
	}

	/**
	 * Restarts the progress loop and seeks to resumePosition on every resume while it is non-zero.
	 * After an ft switch, resumePosition holds the switch point.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isLocalFile && playInfo.getPlayFiles().size() == 0) {
			return;
		}
		uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		videoView.resume();
		if (resumePosition != 0) {
			videoView.seekTo(resumePosition);
		}
	}

	/**
	 * Starts playback each time the activity becomes visible, unless a cloud PlayInfo has no
	 * files.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!isLocalFile && playInfo.getPlayFiles().size() == 0) {
			return;
		}
		startPlayback();
	}

	/**
	 * Saves the position under the same "&k=" key that initFromIntent reads. A position of 0 or
	 * one past the end is replaced by the duration: with durationMs 120000 and watchPosition 0,
	 * 120000 is stored. It then posts the play record and stops the player.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (!isLocalFile && playInfo.getPlayFiles().size() == 0) {
			return;
		}
		if (watchPosition == 0 || watchPosition > durationMs) {
			watchPosition = (int) durationMs;
		}
		if (playUrl.indexOf("&k=") != -1) {
			dbHelper.savePlayPos(
					playUrl.substring(0, playUrl.indexOf("&k=")),
					isLocalFile, watchPosition, UserConfig.getUserName());
		} else {
			dbHelper.savePlayPos(playUrl, isLocalFile, watchPosition,
					UserConfig.getUserName());
		}
		if (!isLocalFile && longitude != -1 && latitude != -1) {
		}
		postPlayRecord();
		videoView.stopPlayback();
	}

	/**
	 * Order matters: an open ft popup takes the touch, then the gesture detector, then the raw
	 * action. Masking with 0xFF strips the pointer index so that 1 (ACTION_UP) and 3
	 * (ACTION_CANCEL) match. On either one a pending gesture seek is committed and counted, and
	 * the volume gesture state is reset.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bool;
		int action;
		if (this.ftPopup != null && this.ftPopup.isShowing()) {
			this.ftPopup.dismiss();
			bool = true;
		} else if (this.gestureDetector.onTouchEvent(event)) {
			bool = true;
		} else {
			action = 0xFF & event.getAction();
			if (1 == action || 3 == action) {
				if (seeking) {
					gestureScrolling = false;
					uiHandler.sendEmptyMessage(MSG_SHOW_BUFFER_PANEL);
					this.videoView.seekTo(this.seekTarget);
					dragCount++;
					lastSeekTime = System.currentTimeMillis();
					resetSeekState();
				}
				resetVolumeState();
				bool = true;
			} else {
				bool = false;
			}
		}
		return bool;
	}

	/**
	 * A single tap hides the controls when they are visible and the tap is in the open area, and
	 * shows them otherwise. A fling ends scrolling, a horizontal scroll seeks, a vertical scroll
	 * changes the volume and a double tap is consumed.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getApplication(), new GestureDetector.SimpleOnGestureListener() {
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if ((controlsVisible)
					&& (isTouchOutsideControls((int) e.getX(),
							(int) e.getY())))
				hideControls();
			else {
				showControls();
			}
			return false;
		}

		public boolean onFling(MotionEvent e1,
				MotionEvent e2,
				float velocityX, float velocityY) {
			// Clears the scrolling flag and posts the buffering-panel check at once.
			gestureScrolling = false;
			Message msg = uiHandler.obtainMessage(MSG_SHOW_BUFFER_PANEL);
			uiHandler.sendMessageDelayed(msg, 0L);
			return false;
		}

		public boolean onScroll(MotionEvent e1,
				MotionEvent e2,
				float distanceX, float distanceY) {
			if (!controlsVisible) {
				showControls();
			}
			Display display = getWindowManager().getDefaultDisplay();
			
			float absDistanceX = Math.abs(distanceX);
			float absDistanceY = Math.abs(distanceY);

			// Start and end points are taken as fractions of the screen width, and they decide
			// whether the seek step is capped.
			int screenWidth = display.getWidth();  //屏幕宽度
			float startFraction = e1.getX()
					/ screenWidth;
			float endFraction = e2.getX()
					/ screenWidth;
			// distanceX is the previous x minus the current x, so a 40 px move to the right gives
			// -40 and then 10. A gesture that starts between 30% and 70% of the width and ends
			// between 20% and 80% is capped at a magnitude of 5, so 10 becomes 10 / 10 * 5 = 5.
			// seekByFraction turns that into 5000 ms.
			if ((absDistanceX > absDistanceY) && (absDistanceX > 10.0F)) {
				double distance = -distanceX / 4.0F;
				double absDistance;
				if ((startFraction > 0.3D) && (startFraction < 0.7D) && (endFraction > 0.2D)
						&& (endFraction < 0.8D)) {
					absDistance = Math.abs(distance);
					if ((absDistance > 5.0D)) {
						distance = absDistance
								/ distance * 5.0D;
					}
				}
				gestureScrolling = true;
				seekByFraction(distance);
			} else if ((absDistanceY > absDistanceX) && (absDistanceY > 5.0F)) {
				float halfDistanceY = distanceY / 2.0F;
				float volumeDelta;
				if (Math.abs(halfDistanceY) > 5.0F) {
					if (halfDistanceY > 0.0F) {
						volumeDelta = 5.0F;
					} else {
						volumeDelta = -5.0F;
					}
				} else {
					volumeDelta = halfDistanceY;
				}
				adjustVolume(volumeDelta);
			} 
			return true;
		}

		// Consuming double taps keeps them from being handled as two separate taps.
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}
	});

	/**
	 * Takes the preferred ft from the user config and clamps it into the range of ftNames. The
	 * early break relies on play files sorted by ascending ft. An exact match returns its index;
	 * otherwise the result is the last file with a lower ft, or 0. For files with ft [0, 2, 3], a
	 * preference of 1 breaks at index 1 and returns 0, and a preference of 5 ends at 3 and returns
	 * 2.
	 */
	private int findDefaultFtIndex() {
		int def = UserConfig.getPreferMultipleStream(this);
		if(def < 0 || def >= ftNames.length) {
			def = 0;
		}
		List<PlayFileInfo> files = playInfo.getPlayFiles();
		int i;
		for(i = 0; i < playInfo.getPlayFiles().size(); i++) {
			if(def == files.get(i).getFt()) {
				return i;
			} else if (def < files.get(i).getFt()){
				break;
			}
		}
		if (i != 0) {
			// 如果取到不为0的原清晰度，则前一级为该用户标准清晰度
			i--;
		}
		return i;
	}

	/** 手势调节音量大小，上下滑动 */
	private void adjustVolume(float delta) {
		volumeAdjusting = true; 
		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float currentVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeLevel = volumeLevel > 0 ? volumeLevel : (float) (currentVolume * 100.0 / maxVolume);
		float dVolume = (this.volumeLevel + delta);
		if(dVolume > 100) { //音量达到最大也过滤处理
			dVolume = 100; 
		} else if (dVolume < 0) {
			dVolume = 0;
		}
		volumeBar.setProgress((int) dVolume);
	}

	/** 按手势滑动的距离调整播放位置 */
	private void seekByFraction(double fraction) {
		CLog.debug(logTag, "position percent: " + fraction);
		int target = this.seekTarget;
		if (durationMs == 0) {
			durationMs = videoView.getDuration();
		}
		int currentPos = videoView.getCurrentPosition();
		CLog.debug(logTag, "currentPos : " + currentPos);
		int delta = (int) (1000 * fraction);
		target += (target > 0 ? 0 : currentPos) + delta;
		if (target > durationMs) {
			target = (int) durationMs;
		} else if (target < 0) {
			target = 0;
		}
		this.seekTarget = target;
		// The toast appears only once the player knows the duration; the icon follows the sign of
		// this step.
		if(videoView.getDuration() != 0) {
			if(delta >= 0) {
				CloudToast.showTextWithIcon(VideoPlayerActivity.this, 
						String.format("%s / %s", 
								TimeFormatterUtils.formatDuration(target),
								TimeFormatterUtils.formatDuration(videoView.getDuration())),
								R.drawable.forward, 15);
			} else {
				CloudToast.showTextWithIcon(VideoPlayerActivity.this, 
						String.format("%s / %s", 
								TimeFormatterUtils.formatDuration(target),
								TimeFormatterUtils.formatDuration(videoView.getDuration())),
								R.drawable.backward, 15);
			}
		}
		// Only moves the bar and labels; the actual seek waits for the touch up in onTouchEvent.
		seekToPosition(target, target - currentPos);
	}

	/**
	 * 调整进度位置，修改进度条，判断标志true
	 * @param target 绝对位置
	 * @param delta 相对位置，即快进速度，可正可负
	 */
	private void seekToPosition(int target, int delta) {
		this.seeking = true;
		this.userSeeking = true;
		if (durationMs > 0) {
			this.seekBar.setProgress((int) (target * progressScale / durationMs));
		}
		updateTimeDisplay(target, false);
	}

	/**
	 * 修改控件显示内容
	 * @param target 绝对位置
	 * @param seeking 为true时不做任何更新
	 */
	private void updateTimeDisplay(final int target, boolean seeking) {
		if (!seeking && videoView != null) {
			if (durationMs == 0) {
				durationMs = videoView.getDuration();
			}
			if (seekBar != null) {
				if (durationMs > 0 && target >= 0) {
					if (durationMs < 1000) {
						progressScale = durationMs;
					} else {
						progressScale = 1000;
					}
					seekBar.setMax((int) progressScale);
					seekBar.setProgress((int) (target * progressScale / durationMs));
					int percentage = videoView.getBufferPercentage();
					seekBar.setSecondaryProgress(percentage * 10);
				}
				String position = TimeFormatterUtils.formatDuration(target);
				if(positionText != null)
					positionText.setText(position);
			}
		}
	}

	/** 是否点击了顶部栏与底部区域之间、音量条以外的区域 */
	final boolean isTouchOutsideControls(int x, int y) {
		return y > topBar.getBottom() && y < videoArea.getTop()
				&& (x < volumePanel.getLeft() || x > volumePanel.getRight()
						|| y < volumePanel.getTop() || y > volumePanel
						.getBottom());
	}

	/**
	 * Shows one row per play file, labelled with ftNames for its ft. The row matching the current
	 * ftIndex is highlighted. getItem and getItemId carry no data, because the click listener uses
	 * the row position directly as the play file index.
	 */
	static class MultipleFtAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private final VideoPlayerActivity activity;

		public MultipleFtAdapter(VideoPlayerActivity videoPlayerActivity,
				Context context) {
			super();
			activity = videoPlayerActivity;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return activity.playInfo.getPlayFiles().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Rows are inflated once, and a holder stored in the tag saves repeated findViewById
			// calls when a view is recycled.
			if (convertView == null) {
				listItemView = new ListItemView(this);
				convertView = inflater.inflate(
						R.layout.cloudplay_videoplayer_ft_item, null);
				listItemView.textView = (TextView) convertView
						.findViewById(R.id.ft_item);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// 设置list中TEXT的显示
			listItemView.textView
					.setText(activity.ftNames[activity.playInfo
							.getPlayFiles().get(position).getFt()]);
			if (activity.playInfo.getPlayFiles().get(position)
					.getFt() == activity.ftIndex) {
				listItemView.textView.setTextColor(activity
						.getResources().getColor(R.color.dark_red));
			} else {
				listItemView.textView.setTextColor(activity
						.getResources().getColor(
								R.color.popup_item_text));
			}
			return convertView;
		}

		/**
		 * Holds the row's text view for reuse through the view's tag.
		 */
		public static final class ListItemView {
			public TextView textView;
			private final MultipleFtAdapter adapter;

			public ListItemView(MultipleFtAdapter adapter) {
				super();
				this.adapter = adapter;
			}
		}
	}

	/**
	 * Builds the ft popup once. Choosing a row switches playback to that play file at the current
	 * position. The player is stopped and given the new URL, and its listeners are attached again.
	 * Playback is then restarted and seeked back, after which onPrepared resets the bar scale.
	 */
	final void createFtPopup() {
		View ftView = getLayoutInflater().inflate(
				R.layout.cloudplay_ft_popup_list, null);
		this.ftPopup = new PopupWindow(ftView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.ftPopup.setTouchable(true);
		this.ftPopup.setOutsideTouchable(true);
		this.ftPopup.getContentView().setFocusableInTouchMode(true);
		this.ftPopup.getContentView().setFocusable(true);
		this.ftPopup.setBackgroundDrawable(new PaintDrawable());
		ListView multipleFtList = (ListView) ftView
				.findViewById(R.id.multiple_ft_popup_list);
		multipleFtList.setAdapter(new MultipleFtAdapter(this,
				this));
		multipleFtList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ftPopup != null) {
					ftPopup.dismiss();
				}
				currentFileIndex = position;
				bufferingPanel.setVisibility(View.VISIBLE);
				ftIndex = playInfo.getPlayFiles().get(position)
						.getFt();
				// Read before stopPlayback so that the switch point is kept; onResume also seeks
				// to this value later.
				resumePosition = videoView.getCurrentPosition();
				videoView.stopPlayback();
				videoView.setVisibility(View.INVISIBLE);
				videoView.setDecodeMode(MeetVideoView.DecodeMode.SW);
				videoUri = Uri.parse(PlayInfo.getPlayUrl(
						playInfo, position));
				videoView.setVideoURI(videoUri);
				videoView.setDisplayMode(0);
				videoView.setOnCompletionListener(completionListener);
				videoView.setOnErrorListener(errorListener);
				videoView.setOnInfoListener(infoListener);
				videoView.setOnPreparedListener(preparedListener);
				ftText.setText(ftNames[ftIndex]);
				startPlayback();
				videoView.seekTo(resumePosition);
			}
		});
	}

	/**
	 * Posts a play record only for cloud videos (non-zero channelId) when the network is up; when
	 * offline a failure dialog is shown instead. The URL comes from a resource template with the
	 * URL-encoded user name and the channel id. The body is the JSON from buildPlayRecordJson,
	 * sent with a token header and a 20 second timeout. A reply counts as success only with HTTP
	 * 200 and an errCode of 200.
	 */
	private void postPlayRecord() {
		String url;
		if (CloudplayApplication.instance.isNetworkAvailable()) {
			if (channelId != 0) {
				try {
					url = String.format(getResources().getString(R.string.create_play_log_url), URLEncoder.encode(UserConfig.getUserName(), "utf-8"), channelId);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					url = null;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					url = null;
				}
				AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
				String json = null;
				try {
					json = buildPlayRecordJson();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (json != null) {
					asyncHttpClient.addHeader("Authorization", "tk=" + UserConfig.getToken());
					ByteArrayEntity entity = null;
					try {
						entity = new ByteArrayEntity(json.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (entity != null) {
						asyncHttpClient.setTimeout(20000);
						asyncHttpClient.post(this, url, entity, "application/json",
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											String content) {
										if (statusCode == 200) {
											try {
												if (new JSONObject(
														content)
														.getInt("errCode") != 200) {
													CustomRemindDialog
															.showTitledMessage(
																	VideoPlayerActivity.this,
																	R.string.order_submit_fail_dialog_title,
																	R.string.order_submit_fail_dialog_msg);
												}
											} catch (JSONException e) {
												CustomRemindDialog
														.showTitledMessage(
																VideoPlayerActivity.this,
																R.string.order_submit_fail_dialog_title,
																R.string.order_submit_fail_dialog_msg);
											}
										} else {
											CustomRemindDialog
													.showTitledMessage(
															VideoPlayerActivity.this,
															R.string.order_submit_fail_dialog_title,
															R.string.order_submit_fail_dialog_msg);
										}
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										// Transport failures go no further than the base handler,
										// so no dialog is shown for them.
										super.onFailure(error,
												content);
									}
								});
					}
				}
			}
		} else {
			CustomRemindDialog.showTitledMessage(VideoPlayerActivity.this,
					R.string.order_submit_fail_dialog_title,
					R.string.order_submit_fail_dialog_msg);
		}
	}

	/**
	 * Every value is sent as a string, with duration and position truncated to whole seconds:
	 * 125400 ms becomes "125". A JSONException shows the failure dialog and returns null, which
	 * makes postPlayRecord skip the request.
	 */
	private String buildPlayRecordJson() throws UnsupportedEncodingException {
		JSONObject playRecord = new JSONObject();
		String json;
		try {
			playRecord.put("Id", String.valueOf(channelId));
			playRecord.put("Fid", String.valueOf(fileInfo.getFid()));
			playRecord.put("MetaId", String.valueOf(fileInfo.getId()));
			playRecord.put("Pid", String.valueOf(fileInfo.getPid()));
			playRecord.put("Duration", String.valueOf(durationMs / 1000));
			playRecord.put("Pos", String.valueOf(watchPosition / 1000));
			playRecord.put("Svc", "1");
			playRecord.put("Lng", String.valueOf(longitude));
			playRecord.put("Lat", String.valueOf(latitude));
			playRecord.put("Name", videoName);
			playRecord.put("_mt", String.valueOf(System.currentTimeMillis()));
			json = playRecord.toString();
		} catch (JSONException e) {
			CustomRemindDialog.showTitledMessage(this,
					R.string.order_submit_fail_dialog_title,
					R.string.order_submit_fail_dialog_msg);
			json = null;
		}
		return json;
	}


	/**
	 * Builds the download popup once, with one row per play file. The download button later
	 * replaces the rows with the VIP-filtered list. Picking a row builds a DownloadInfo from the
	 * video's file info and the chosen row, queues it and dismisses the popup.
	 */
	final void createStreamPopup() {
		View popupView = (getLayoutInflater()).inflate(
				R.layout.cloudplay_stream_popup, null);
		streamPopup = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		streamPopup.setTouchable(true);
		streamPopup.setOutsideTouchable(true);
		streamPopup.setAnimationStyle(R.style.ClpDialog);
		streamPopup.getContentView().setFocusableInTouchMode(true);
		streamPopup.getContentView().setFocusable(true);
		ListView multipleStreamList = (ListView) popupView
				.findViewById(R.id.stream_popup_list);
		streamAdapter = new MultiStreamAdapter(this,
				R.layout.cloudplay_stream_item);
		for (int i = 0; i < playInfo.getPlayFiles().size(); i += 1) {
			streamAdapter.add(new MultipleStreamItem(playInfo
					.getPlayFiles().get(i).getFt()));
		}
		multipleStreamList.setAdapter(streamAdapter);
		multipleStreamList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MultipleStreamItem item = streamAdapter
						.getItem(position);
				final DownloadManager downloadMgr = DownloadManager.getInstance(VideoPlayerActivity.this);
				DownloadInfo info = new DownloadInfo();
				info.setPlayInfoStr(playInfoStr);
				info.setChannelID(channelId);
				info.setPlayStr(fileInfo.getPlayStr());
				// URL and play code are taken from the play file at the row's list position, while
				// the ft comes from the row item.
				info.setmUri(PlayInfo.getPlayUrl(playInfo, position));
				info.setPlayCode(
						PlayInfo.getPlayCode(playInfo, position));
				info.setFt(item.multipleIndex);
				info.setChannelDuration((int) durationMs);
				info.setName(videoName);
				info.setVideoSolturl(BaseFileInfo.generateImageUrl(
						VideoPlayerActivity.this, // context
						fileInfo.getMd5(), // md5
						fileInfo.getDefaultImages() // json defaultImages
						));
				info.setmMimeType("video/mp4");
				info.setZalneraFeatrue(fileInfo.getZalneraFeatrue());
				// Of the listener callbacks, only cancellation does anything. The toast below is
				// shown as soon as the task is queued.
				downloadMgr.addDownload(info,
						new IDownloadListener() {
							@Override
							public void onTaskStarted(int taskId) {
							}

							@Override
							public void onTaskCompleted(int taskId) {
							}

							@Override
							public void onTaskFailed(int taskId) {
							}

							@Override
							public void onTaskCancelled(int taskId) {
								// A non-negative task id detaches this listener from the manager.
								// Both branches show the same toast.
								if (taskId >= 0) {
									downloadMgr.setListener(
											taskId, null);
									Toast.makeText(
											VideoPlayerActivity.this,
											R.string.download_add_to_download_list,
											Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(
											VideoPlayerActivity.this,
											R.string.download_add_to_download_list,
											Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onStateChanged(int taskId,
									int state) {
							}

							@Override
							public void onProgress(int taskId,
									float rate, float downloadSpeed) {
							}

							@Override
							public void onTaskPaused(int taskId) {
							}
						});
				Toast.makeText(VideoPlayerActivity.this,
						R.string.download_add_to_download_list,
						Toast.LENGTH_SHORT).show();
				if (streamPopup != null) {
					streamPopup.dismiss();
				}
			}
		});

		// Closes the popup without queuing anything.
		Button cancelButton = (Button) popupView
				.findViewById(R.id.stream_popup_cancle_button);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (streamPopup != null) {
					streamPopup.dismiss();
				}
			}
		});
	}
}
