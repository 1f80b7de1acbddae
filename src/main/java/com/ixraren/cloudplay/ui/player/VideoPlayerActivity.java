/*
 * Plays one video, either streamed from a play URL that StreamSDKManager obtains for the
 * serialized "video_bean" extra, or from a local URI or file path, on a CloudVideoView with
 * overlay controls, gestures and DLNA casting. initActivity builds the views and then either asks
 * for a stream, whose callbacks run onPlayInfo, onPlayUrl, resolveStartPosition and applyPlayInfo
 * in that order, or starts local playback at once. applyPlayInfo reads playInfo, so it relies on
 * onPlayInfo having run before onPlayUrl. uiHandler sequences the UI: it hides the controls after
 * a delay, refreshes progress once per second, shows the loading panel while buffering, and
 * finishes the activity. onPause records the stop position, onStop saves it and broadcasts it, and
 * onDestroy sends a play log built from timing, buffering and drag counters gathered across the
 * listeners.
 */
package com.ixraren.cloudplay.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pplive.media.MeetSDK;
import android.pplive.media.player.MediaPlayer;
import android.pplive.media.player.MediaPlayer.OnCompletionListener;
import android.pplive.media.player.MediaPlayer.OnErrorListener;
import android.pplive.media.player.MediaPlayer.OnInfoListener;
import android.pplive.media.player.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.controller.ReportManager;
import com.ixraren.cloudplay.controller.StreamSDKManager;
import com.ixraren.cloudplay.controller.StreamSDKManager.IOnPlayUpdateListener;
import com.ixraren.cloudplay.controller.dlna.DLNAManager;
import com.ixraren.cloudplay.controller.dlna.DLNAManager.OnSelectDLNADevice;
import com.ixraren.cloudplay.mobileapi.NetworkConfig;
import com.ixraren.cloudplay.model.AbstractPlayable;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.zalnera.newdownload.entity.PlayFileInfo;
import com.zalnera.newdownload.entity.PlayInfo;
import com.ixraren.cloudplay.model.PlayLogInfo;
import com.ixraren.cloudplay.model.PlayPosBean;
import com.ixraren.cloudplay.model.PublicCloudPlayHistoriesInfo;
import com.ixraren.cloudplay.model.ReportBean;
import com.ixraren.cloudplay.tasks.PlayTaskCompat;
import com.ixraren.cloudplay.tasks.StartPosTask;
import com.ixraren.cloudplay.tasks.StartPosTask.OnGetPlayPosListener;
import com.ixraren.cloudplay.transport.download.DownloadUtils;
import com.ixraren.cloudplay.utils.BipUtil;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.DensityUtils;
import com.ixraren.cloudplay.utils.DeviceInfo;
import com.ixraren.cloudplay.utils.SdkUtils;
import com.ixraren.cloudplay.utils.ShareUtil;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;
import com.ixraren.cloudplay.utils.UriUtil;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.CloudPopupMenu;
import com.ixraren.cloudplay.widget.CloudPopupMenu$OnMenuClickedListener;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.widget.ReportDialog;
import com.ixraren.cloudplay.widget.VerticalSeekBar;
import com.ixraren.cloudplay.widget.share.ShareDialog;
import com.ixraren.cloudplay.widget.share.ShareDialog.ShareListener;

import java.util.List;

import org.cybergarage.upnp.Device;

public class VideoPlayerActivity extends Activity implements IOnPlayUpdateListener, OnSelectDLNADevice {
    /**
     * Message codes handled by uiHandler: hide the controls, run the progress refresh loop, show
     * the loading panel if buffering is still under way, and close the activity.
     */
    private static final int MSG_HIDE_CONTROL = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_LOADING_STEP = 3;
    private static final int MSG_FINISH = 4;

    /**
     * isVolumeDragging is set while the volume bar or a vertical gesture changes volume; only then
     * does the bar listener push its value to the player. isFastSeeking is set by a horizontal
     * scroll, so that lifting the finger commits seekOffset.
     */
    private boolean isVolumeDragging, isFastSeeking;
    private View dlnaModeView;

    /**
     * Title bar
     */
    RelativeLayout topLayout;

    /**
     * Bottom progress layout
     */
    RelativeLayout bottomLayout;

    private LinearLayout volumeLayout, brightnessLayout;
    /**
     * Loading panel, shown during buffering, definition switches and leaving cast mode, and hidden
     * when the player is prepared.
     */
    LinearLayout progressToastLayout = null;

    private CloudplayDatabaseHelper databaseHelper;

    private boolean isLocal;

    /**
     * Definition labels indexed by ft value; ftType and every PlayFileInfo.getFt() are used
     * directly as indices into this array.
     */
    String[] ftNames;

    BaseFileInfo fileInfo;
    PlayInfo playInfo;
    PlayLogInfo playLogInfo;

    /**
     * Scale of playerSeekBar: 1000 steps, or the duration itself when the video is shorter than
     * 1000 ms, so that one step is never less than 1 ms. Being static, the value is shared by
     * every instance of the activity.
     */
    static long progressMax = 1000;
    /**
     * Index into playInfo.getPlayFiles() of the definition being played; it stays -1 until
     * applyPlayInfo picks one.
     */
    int currentFileIndex = -1;
    private boolean isHideTimerPaused;
    Uri videoUri = null;
    private String videoTitle = null;
    TextView currentTimeView, selectedFtView;
    CloudVideoView videoView = null;
    ProgressBar bufferingBar = null;
    SeekBar playerSeekBar;
    private ImageButton playPauseButton;
    ImageButton unlockButton;
    RelativeLayout controllerLayout;

    RelativeLayout ftButtonLayout;
    PopupWindow multipleFtPopup, helperPopup;
    private PopupWindow moreOptionsPopup;
    ShareDialog shareDialog;

    private TextView endTimeView, titleView;

    /**
     * total length (ms) of video
     */
    long duration = 0;

    private long channelId = 0;

    /**
     * Selected definition
     */
    int ftType = 0;

    /**
     * The play position to start from and the position playback stopped at,
     * used to resume playback
     */
    int startPosition = 0;
    private int stopPosition = 0;

    /**
     * video local path or play url
     */
    private String localPath = "";

    boolean showVolumeUi = true;
    /**
     * isUserSeeking makes updateProgress and the MSG_SHOW_PROGRESS loop do nothing, so they do not
     * overwrite a preview position. When isLocked is set, only the unlock button is shown or
     * hidden, and touches only bring it back.
     */
    boolean isUserSeeking, isControlsShown, isMuted, isLocked;

    ProgressBar downloadProgressBar;
    private ImageView volumeIcon, moreButton, dlnaButton;
    VerticalSeekBar volumeSeekBar;
    private VerticalSeekBar brightnessSeekBar;

    /**
     * Raw play-info JSON, kept so that downloadFt can pass it to the download task unchanged.
     */
    private String playInfoJson = "";

    /**
     * Base for the play-log timings. Streamed playback replaces it with the intent's
     * playButtonClickTime, which is 0 when that extra is absent.
     */
    long startTime = 0;

    private DLNAManager dlnaManager = DLNAManager.getInstance();

    double longitude = -1, latitude = -1;
    /**
     * Read from the "can_report" extra, and forced off for play-history entries.
     * showMoreOptionsMenu reads it only when it first builds the popup, to grey out the report
     * item.
     */
    private boolean canReport = false;
    private BDLocationListener locationListener;

    /**
     * Volume on the 0–100 bar scale that gesture adjustments build on. A value of 0 makes
     * adjustVolumeBy read the player's current volume again, which is why mute, finger-up and
     * casting reset it.
     */
    float lastVolume;
    boolean isBrightnessDragging = false;

    static final String logTag = VideoPlayerActivity.class.getSimpleName();

    private OnClickListener playPauseClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggle first, so the icon is chosen from the player's new state; then restart the
            // 3-second auto-hide.
            togglePlayPause();
            updatePlayPauseIcon();
            showControlsBriefly();
        }

    };

    private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clear this first, because updateProgress and the MSG_SHOW_PROGRESS loop do nothing
            // while it is set. The message below restarts the refresh that was stopped when the
            // drag began.
            // The bar is read first, because updateProgress moves it to the player's position.
            int progress = seekBar.getProgress();
            isUserSeeking = false;
            // update percentage value immediately
            updateProgress();
            if (0 >= duration) {
                duration = videoView.getDuration();
            }
            // With duration 600,000 ms and progressMax 1000, progress 250 gives 600,000 * 250 /
            // 1000 = 150,000 ms. The product is computed in long because duration is long.
            long newPosition = (duration * progress / progressMax);
            videoView.seekTo((int) newPosition);
            updatePlayPauseIcon();
            showControlsBriefly();
            uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // control pause longer times
            showControlsDelayed(3600000);
            isUserSeeking = true;
            // Stops the refresh loop so that it cannot move the bar under the finger;
            // onStopTrackingTouch starts it again.
            uiHandler.removeMessages(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user moves seek. Each one counts as a drag and stamps lastDragTime, which the
            // info listener uses to charge a buffering that starts within the next second to
            // dragging.
            if (fromUser) {
                if (0 >= duration) {
                    duration = videoView.getDuration();
                }
                long newPosition = duration * progress / progressMax;
                videoView.seekTo((int) newPosition);
                dragCount++;
                lastDragTime = System.currentTimeMillis();
                if (null != currentTimeView) {
                    currentTimeView.setText(TimeFormatterUtils.formatDuration((int) newPosition));
                }
            }
        }

    };
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROL:
                    hideControls();
                    break;
                case MSG_SHOW_PROGRESS:
                    // The loop reschedules itself to land on the next whole second of playback: at
                    // 12,340 ms the next refresh comes after 1000 - 340 = 660 ms. It stops once
                    // the user drags, the controls are hidden or playback stops;
                    // showControlsDelayed and the seek bar start it again.
                    int pos = updateProgress();
                    if (!isUserSeeking && isControlsShown && videoView.isPlaying()) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case MSG_LOADING_STEP:
                    // The message can arrive after buffering has already ended; the flag keeps the
                    // panel from reappearing in that case.
                    if (isBufferingShown) {
                        progressToastLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_FINISH:
                    finish();
                    break;
            }
        }

    };

    OnCompletionListener completionListener = new OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaplayer) {
            // Playback runs to the end once and then the activity closes with RESULT_OK, the same
            // result as the back button.
            videoView.stopPlayback();
            setResult(RESULT_OK);
            finish();
        }
    };

    OnErrorListener errorListener = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaplayer, int i, int j) {
            // Playback stops at once, but the activity closes only when the user presses the
            // dialog button. The listener returns true.
            videoView.stopPlayback();

            CustomRemindDialog.show(VideoPlayerActivity.this, R.string.str_prompt, R.string.str_play_video_fail, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_OK);
                    finish();
                }

            });
            return true;
        }
    };

    /**
     * Clears the volume-drag state so that the next vertical gesture starts from the player's
     * volume again, then replaces any pending hide with a fresh 5-second one. Called when a finger
     * lifts.
     */
    private void restartHideTimer() {
        lastVolume = 0f;
        isVolumeDragging = false;
        isHideTimerPaused = false;
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 5000);
    }

    private void pauseHideTimer() {
        isHideTimerPaused = true;
    }

    /**
     * Picks the play file for the preferred definition. An exact ft match wins; otherwise the
     * entry just before the first higher ft is used. The early break relies on the list being in
     * ascending ft order. Example with files of ft [0, 1, 3]: preferring 2 breaks at index 2 and
     * steps back to 1 (ft 1). With [0, 1], preferring 3 ends at index 2 and gives 1. With [1, 2],
     * preferring 0 stays at 0 (ft 1). An empty list gives 0.
     */
    private int findCurrentFtIndex() {
        int index = 0;
        int ft = UserConfig.getInstance(this).getPreferMultipleStream();
        // if the preferred definition is out of range, use the lowest one.
        if (ft < 0 || ft >= ftNames.length) {
            ft = 0;
        }
        List<PlayFileInfo> playFiles = playInfo.getPlayFiles();
        for (; index < playInfo.getPlayFiles().size(); index++) {
            if (ft == playFiles.get(index).getFt()) {
                return index;
            }
            if (ft < playFiles.get(index).getFt()) {
                break;
            }
        }
        if (0 != index) {
            index--;
        }
        return index;
    }

    /**
     * Snapshot of the playback state sent by sendPlayRecordBroadcast: ids, duration, stop
     * position, location and the user's name and token. It is null when fileInfo is null, and then
     * nothing is broadcast.
     */
    private PlayPosBean buildPlayPosBean(BaseFileInfo fileInfo) {
        PlayPosBean bean = null;
        if (null != fileInfo) {
            bean = new PlayPosBean();
            bean.setChannelId(fileInfo.getChannelID());
            bean.setFileId(fileInfo.getFid());
            bean.setDuration(duration);
            bean.setMetaId(fileInfo.getId());
            bean.setLatitude(latitude);
            bean.setLongitude(longitude);
            bean.setName(fileInfo.getName());
            bean.setPid(fileInfo.getPid());
            bean.setStopPos(stopPosition);
            UserConfig config = UserConfig.getInstance(this);
            bean.setUserName(config.getUserName());
            bean.setToken(config.getToken());
        }
        return bean;
    }

    /**
     * Target position in ms built up across the scroll events of one horizontal gesture. A value
     * of 0 means no gesture is under way; resetPlaybackState sets it back to 0 after the seek is
     * committed.
     */
    private int seekOffset;

    /**
     * The argument is taken as seconds and multiplied by 1000. Only the bar, the time label and a
     * toast move here; onTouchEvent performs the real seek on finger-up. Example at position
     * 60,000 ms: the first event with 2.5 gives 0 + 2,500 + 60,000 = 62,500, and the next 2.5
     * gives 62,500 + 2,500 = 65,000. The result is clamped to 0..duration.
     */
    private void seekByPercent(double percent) {
        CLog.debug(logTag, "position percent: " + percent);
        int currentPos = seekOffset;
        if (0 >= duration) {
            duration = videoView.getDuration();
        }
        int time = videoView.getCurrentPosition();
        CLog.debug(logTag, "currentPos : " + time);
        int fivePercentPos = (int) (percent * 1000);
        currentPos += fivePercentPos + (currentPos > 0 ? 0 : time);
        if (currentPos > duration) {
            currentPos = (int) duration;
        } else if (currentPos < 0) {
            currentPos = 0;
        }
        seekOffset = currentPos;
        // The toast appears only once the player reports a duration; the fast-forward or rewind
        // icon follows the sign of the step.
        if (videoView.getDuration() != 0) {
            if (fivePercentPos >= 0) {
                CloudToast.showTextWithIconDuration(this, String.format("%s / %s", TimeFormatterUtils.formatDuration(currentPos), TimeFormatterUtils.formatDuration(videoView
                        .getDuration())), R.drawable.ic_player_controll_fastforward, 15);
            } else {
                CloudToast.showTextWithIconDuration(this, String.format("%s / %s", TimeFormatterUtils.formatDuration(currentPos), TimeFormatterUtils.formatDuration(videoView
                        .getDuration())), R.drawable.ic_player_controll_rewind, 15);
            }
        }
        seekToPosition(currentPos, currentPos - time);
    }

    private void adjustBrightness(float distance) {
        // distance is the fraction of the screen height scrolled, scaled by 1.5. The bar then
        // shows the window's brightness (0.0–1.0) on its 0–100 scale.
        float offset = distance * 1.5f;
        DeviceInfo.adjustBrightness(this, offset);
        brightnessSeekBar.setProgress((int) (getWindow().getAttributes().screenBrightness * 100));
    }

    /**
     * Seek to Position
     */
    private void seekToPosition(int newPosition, int offset) {
        // Does not seek. The two flags keep updateProgress and the refresh loop from overwriting
        // the preview; resetPlaybackState clears them after onTouchEvent commits the position.
        isFastSeeking = true;
        isUserSeeking = true;
        updateProgressBar(newPosition, false);
    }

    /**
     * Sets the bar and its scale from a position in ms. Example: with duration 800 ms the scale
     * becomes 800 and position 400 gives 400; with 600,000 ms, position 150,000 gives 150,000 *
     * 1000 / 600,000 = 250. Secondary progress is the buffer percentage times 10.
     */
    private void updateProgressBar(int currentPosition, boolean fromUser) {
        if (!fromUser && videoView != null) {
            if (0 >= duration) {
                duration = videoView.getDuration();
            }
            if (playerSeekBar != null) {
                if (duration > 0 && currentPosition >= 0) {
                    if (duration < 1000) {
                        progressMax = duration;
                    } else {
                        progressMax = 1000;
                    }
                    playerSeekBar.setMax((int) progressMax);
                    long pos = currentPosition * progressMax / duration;
                    playerSeekBar.setProgress((int) pos);
                    int percent = videoView.getBufferPercentage();
                    playerSeekBar.setSecondaryProgress(percent * 10);
                }
                String time = TimeFormatterUtils.formatDuration(currentPosition);
                if (null != currentTimeView) {
                    currentTimeView.setText(time);
                }
            }
        }
    }

    /**
     * The flag is true once the first-time helper popup has been dismissed; isFirstEnterPlayer
     * reads it with a default of false, so the helper shows until then.
     */
    public static void setFirstEnterPlayer(Context context, boolean b) {
        UserConfig.getInstance(context).putBooleanPreference("First_Enter_Player", b);
    }

    final void showReportDialog() {
        // Once this meta id has been reported, the player shows a toast and closes instead of
        // offering a second report. Otherwise Cancel resumes playback and the positive button goes
        // to reportListener; the menu pauses playback before calling this.
        if (null != fileInfo && ReportManager.getInstance().isMetaReported(fileInfo.getId())) {
            Toast.makeText(CloudplayApplication.instance, "举报成功，正在审核中...", Toast.LENGTH_SHORT).show();
            videoView.stopPlayback();
            finish();
        } else {
            final ReportDialog dialog = new ReportDialog();
            dialog.setOnPositiveClickListener(reportListener);
            dialog.setOnNegativeClickListener(new ReportDialog.OnNegativeClickListener() {

                @Override
                public void onNegativeClick(View v) {
                    dialog.dismiss();
                    videoView.start();
                }
            });
            dialog.show(getFragmentManager(), "");
        }
    }

    final void showShareDialog() {
        // Playback stays paused while sharing; the dialog's onDismissed resumes it. The dialog is
        // kept in shareDialog so that onBackPressed can close it.
        videoView.pause();
        if (shareDialog == null) {
            shareDialog = ShareUtil.createShareDialogWithTheme(this, ShareDialog.Theme.PLAYER);
            shareDialog.setShareListener(new ShareListener() {

                @Override
                public void onShare(int type) {
                    ShareUtil.shareByType(type, VideoPlayerActivity.this, ShareUtil.toFileBeanList(fileInfo));
                    shareDialog.dismiss();
                }

                @Override
                public void onDismissed() {
                    videoView.start();
                }
            });
        } else {
            shareDialog.show();
        }
    }

    final void showDlnaDevicePicker() {
        // The chosen device comes back through onSelect, because this activity is passed as the
        // listener.
        dlnaManager.showDevicePicker(this, videoView, this);
    }

    final void showFtMenu() {
        // The position of a menu item is passed to downloadFt as the ft value, so the label order
        // must match the ft numbering.
        CloudPopupMenu popupMenu = new CloudPopupMenu(this);
        String[] txs = new String[] { "流畅", "标清", "高清", "蓝光" };
        popupMenu.setStyle(5);
        popupMenu.addItems(txs);
        popupMenu.setWidth(DensityUtils.dip2px(this, 80));
        popupMenu.setOnMenuClickedListener(new CloudPopupMenu$OnMenuClickedListener() {

            @Override
            public void onMenuClicked(CloudPopupMenu menu, int index) {
                downloadFt(index);
                hideControls();
                menu.dismiss();
            }
        });

        hideControls();
        popupMenu.showAtLocation(videoView, Gravity.RIGHT, 0, 0);
    }

    private void showMoreOptionsMenu(View menuButton) {
        // Built once and then toggled on each press. The y offset pushes the drop-down down by
        // half the height difference: with a 60 px title bar and a 40 px button, that is 10 px.
        if (null == moreOptionsPopup) {
            View moreOperationView = getLayoutInflater().inflate(R.layout.layout_more_options_menu, null);
            moreOptionsPopup = new PopupWindow(moreOperationView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            moreOptionsPopup.setTouchable(true);
            moreOptionsPopup.setOutsideTouchable(true);
            moreOptionsPopup.getContentView().setFocusableInTouchMode(true);
            moreOptionsPopup.getContentView().setFocusable(true);
            moreOptionsPopup.setBackgroundDrawable(new PaintDrawable());
            moreOperationView.findViewById(R.id.tv_report).setOnClickListener(menuClickListener);
            moreOperationView.findViewById(R.id.tv_download).setOnClickListener(menuClickListener);
            moreOperationView.findViewById(R.id.tv_share).setOnClickListener(menuClickListener);

            if (!canReport) {
                TextView report_tv = (TextView) moreOperationView.findViewById(R.id.tv_report);
                report_tv.setTextColor(Color.GRAY);
                report_tv.setEnabled(false);
            }
        }
        if (moreOptionsPopup.isShowing()) {
            moreOptionsPopup.dismiss();
        } else {
            moreOptionsPopup.showAsDropDown(menuButton, 0, (topLayout.getHeight() - menuButton.getHeight()) / 2);
        }
    }

    private void startPlayable(AbstractPlayable playable) {
        // ftType is set before requesting the stream: startStreaming uses it to choose a stream,
        // and initFtViews, which runs afterwards, uses it for the label.
        canReport = getIntent().getBooleanExtra("can_report", false);
        ftType = UserConfig.getInstance(VideoPlayerActivity.this).getPreferMultipleStream();
        requestPlayUrl(playable);
    }

    /**
     * Shows the player volume on the 0–100 bar. Example: volume 7 of 15 gives 7 * 100 / 15 = 46.
     * When show is true, the auto-hide is also pushed back to 5 seconds.
     */
    private void updateVolumeUi(boolean show) {
        showVolumeUi = show;
        if (show) {
            uiHandler.removeMessages(MSG_HIDE_CONTROL);
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 5000);
        }
        float videoMaxVolume = videoView.getMaxVolumn();
        float currentVolume = videoView.getVolumn();
        int volume = (int) (currentVolume * 100.0 / videoMaxVolume);
        isMuted = currentVolume == 0;
        if (null != volumeSeekBar) {
            volumeSeekBar.setProgress(volume);
        }
        updateVolumeIcon(volume);
    }

    public static boolean isFirstEnterPlayer(Context context) {
        return UserConfig.getInstance(context).getBooleanPreference("First_Enter_Player", false);
    }

    private void requestPlayUrl(AbstractPlayable playable) {
        // This activity is passed as the listener, so the results arrive in onPlayInfo and
        // onPlayUrl.
        StreamSDKManager.getInstance().startStreaming(CloudplayApplication.instance, playable, ftType, this);
    }

    /**
     * The order of steps matters. The layout must be inflated before initBottomViews looks up
     * videoView, and videoView is needed by both playback branches. initViews runs last so that it
     * sees videoTitle and ftType. A data URI selects local playback even when a "video_bean" extra
     * is present.
     */
    private void initActivity() {
        startTime = System.currentTimeMillis();
        playLogInfo = new PlayLogInfo();
        databaseHelper = ((CloudplayApplication) getApplication()).getDatabaseHelper();
        SdkUtils.initP2PEngine(this);
        setContentView(R.layout.activity_video_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ftNames = CloudplayApplication.instance.getMultipleFtNames();
        Intent intent = getIntent();
        AbstractPlayable playable = (AbstractPlayable) intent.getSerializableExtra("video_bean");
        isLocal = (null == playable);
        initBottomViews();
        initLocationListener();
        videoUri = intent.getData();
        if (null == videoUri && !isLocal) {
            fileInfo = PlayTaskCompat.buildFileInfo(playable);
            startPlayable(playable);
            startTime = intent.getLongExtra("playButtonClickTime", 0);
            playLogInfo.setPlayCost(intent.getLongExtra("playCost", 0));
        } else {
            initLocalPlayback();
        }
        initViews();
    }

    final void applyPlayInfo() {
        // Needs fileInfo and playInfo. It runs from resolveStartPosition, either directly or from
        // the StartPosTask callback.
        videoTitle = fileInfo.getName();
        if (null != titleView && !TextUtils.isEmpty(videoTitle)) {
            titleView.setText(videoTitle);
        }
        // The play info gives the duration in seconds; everything else works in ms.
        duration = playInfo.getDuration() * 1000;
        channelId = fileInfo.getChannelID();
        currentFileIndex = findCurrentFtIndex();
        if (null != playInfo.getPlayFiles() && 0 != playInfo.getPlayFiles().size() && currentFileIndex >= 0
                && currentFileIndex < playInfo.getPlayFiles().size()) {
            ftType = playInfo.getPlayFiles().get(currentFileIndex).getFt();
        }
        // The label was set from the preference when the views were built before the play info
        // came; it shows the definition played, a lower one when the video lacks the preferred.
        if (null != selectedFtView) {
            selectedFtView.setText(ftNames[ftType]);
        }
        playLogInfo.setSh(playInfo.getPlayFiles().get(currentFileIndex).getSh());
        playLogInfo.setBwType(playInfo.getPlayFiles().get(currentFileIndex).getBwt());
        playLogInfo.setUserHost(playInfo.getPlayFiles().get(currentFileIndex).getUser_host());
        playLogInfo.setChannelId(channelId);
        videoView.setVideoURI(videoUri);
        startPlayback();
        // The seek follows the start, and is skipped when there is no saved point to resume.
        if (0 != startPosition) {
            videoView.seekTo(startPosition);
        }
    }

    private void initLocalPlayback() {
        CLog.debug(logTag, "initLocal");
        isLocal = true;
        fileInfo = (BaseFileInfo) getIntent().getSerializableExtra("play_fileInfo");
        if (null != videoUri) {
            localPath = UriUtil.getPathFromUri(this, videoUri);
            if (null != localPath) {
                videoTitle = localPath.substring(localPath.lastIndexOf("/") + 1);
            } else {
                int begin = 0;
                if (-1 != videoUri.toString().lastIndexOf("%2F")) {
                    begin = videoUri.toString().lastIndexOf("%2F") + "%2F".length();
                }
                videoTitle = videoUri.toString().substring(begin);
            }
        } else {
            localPath = fileInfo.getLocalPath();
            videoUri = Uri.parse(localPath);
            videoTitle = fileInfo.getName();
        }
        videoView.setVideoURI(videoUri);
        startPlayback();
    }

    /**
     * The start point comes from a play-history entry, then the local database, then the server.
     * Only the server lookup is asynchronous; it returns early and calls applyPlayInfo from its
     * callback. Local playback ends here without doing anything.
     */
    private void resolveStartPosition() {
        if (!isLocal) {
            // Judging from the breakpoint
            if (null != fileInfo && fileInfo instanceof PublicCloudPlayHistoriesInfo) {
                // History positions are stored in seconds.
                startPosition = ((PublicCloudPlayHistoriesInfo) fileInfo).getLastPos() * 1000;
                // from publiccloud , can not be reported
                canReport = false;
            } else {
                // The key must match the one onStop saves under. Cutting at indexOf("k=") - 1 also
                // drops the character before "k=": "a/v.mp4?k=abc" becomes "a/v.mp4".
                if (localPath.contains("k=")) {
                    /*
                     * delete "k=" string from playUrl
                     */
                    startPosition = databaseHelper.getPlayPos(localPath.substring(0, localPath.indexOf("k=") - 1), UserConfig.getInstance(VideoPlayerActivity.this).getUserName());
                } else {
                    startPosition = databaseHelper.getPlayPos(localPath, UserConfig.getInstance(VideoPlayerActivity.this).getUserName());
                }
                // no local record, ask the server
                if (startPosition == 0) {
                    StartPosTask task = new StartPosTask(new OnGetPlayPosListener() {
                        @Override
                        public void onPlayPosLoaded(int position) {
                            CLog.error(logTag, "Get start position from record list -> " + position);
                            startPosition = (position < 0) ? 0 : position;
                            int duration = (null == playInfo) ? 0 : (playInfo.getDuration() * 1000);
                            // Resume 10 s before the saved point. A saved point within the last 10
                            // s of the video restarts from 0, and so does any point when playInfo
                            // is missing, because duration is then 0. For a 600 s video, 300,000
                            // gives 290,000, 595,000 gives 0, and 5,000 or none saved (0) give 0.
                            startPosition = (startPosition < duration - 10 * 1000) ? Math.max(0, startPosition - 10 * 1000) : 0;
                            applyPlayInfo();
                        }
                    });
                    // The server is asked by file id, and the callback still applies the 10-second
                    // rewind rule.
                    task.execute(fileInfo.getFid());
                    return;
                }
            }
            CLog.error(logTag, "Get start position from local -> " + startPosition);
            int duration = (null == playInfo) ? 0 : (playInfo.getDuration() * 1000);
            startPosition = (startPosition < duration - 10 * 1000) ? Math.max(0, startPosition - 10 * 1000) : 0;
            applyPlayInfo();
        }
    }

    private void initLocationListener() {
        // Get location
        final LocationClient locationClient = CloudplayApplication.instance.locationClient;
        // The client is started here; the listener unregisters itself and stops it after the
        // first fix, or onDestroy does if none came. Until then, both coordinates stay -1 in the
        // play record.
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
        locationClient.start();
    }

    private void sendPlayRecordBroadcast() {
        Intent intent = new Intent("com.ixraren.cloudplay.action.video.position.send");
        // Receivers declared in the manifest get only broadcasts addressed to the app.
        intent.setPackage(getPackageName());
        // No broadcast is sent when fileInfo is null. The receiver reads the bean from the extra
        // key set below.
        PlayPosBean bean = buildPlayPosBean(fileInfo);
        if (null != bean) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ixraren.cloudplay.service.play_record.extra", bean);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    }

    /**
     * The return value tells onTouchEvent to use the touch only to close a popup. The helper popup
     * and the share dialog are not handled here.
     */
    final boolean dismissPopups() {
        boolean dismissed = false;
        if (null != multipleFtPopup && multipleFtPopup.isShowing()) {
            multipleFtPopup.dismiss();
            dismissed = true;
        }
        if (null != moreOptionsPopup && moreOptionsPopup.isShowing()) {
            moreOptionsPopup.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    private void initViews() {
        // The top views go first because the other init methods use controllerLayout and
        // topLayout.
        initTopViews();
        initLockButtons();
        initFtViews();
        downloadProgressBar = (ProgressBar) findViewById(R.id.progressbar_download);
        initVolumeViews();
        initBrightnessViews();
    }

    private void initVolumeViews() {
        volumeLayout = (LinearLayout) findViewById(R.id.volume_layout);
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volime_seekbar);
        // The bar works on 0–100 whatever the player's maximum volume is. Example: volume 10 of 15
        // gives lastVolume 66.7, shown as 66.
        float max = videoView.getMaxVolumn();
        volumeSeekBar.setMax(100);
        // On the 0–100 scale, as the volume drags read it.
        lastVolume = videoView.getVolumn() * 100 / max;
        volumeSeekBar.setProgress((int) lastVolume);
        volumeIcon = (ImageView) findViewById(R.id.volime_image);
        volumeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Muting sets the player to 0 directly. The bar is changed while no drag is under
                // way, so its listener does not call setVolume a second time.
                lastVolume = 0;
                isMuted = true;
                videoView.setVolume(0);
                if (volumeSeekBar != null) {
                    volumeSeekBar.setProgress(0);
                }
                updateVolumeIcon(0);
            }
        });

        updateVolumeIcon((int) lastVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                isVolumeDragging = false;
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                isVolumeDragging = true;
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                isMuted = progress <= 0;
                // Only drags and adjustVolumeBy set the player's volume. Programmatic updates from
                // updateVolumeUi just move the bar, so they cannot feed back into the player.
                // Example with max 15: progress 5 gives 75 / 100 = 0 in integer terms, so 1 is
                // used, and a nonzero bar never silences the player.
                if (isVolumeDragging) {
                    float maxVolume = videoView.getMaxVolumn();
                    lastVolume = progress;
                    int curVolume = (int) (maxVolume * progress / 100.0);
                    if (curVolume > 0) {
                        videoView.setVolume(curVolume);
                    } else if (progress > 0) {
                        videoView.setVolume(1);
                    } else {
                        videoView.setVolume(0);
                    }
                }
                if (showVolumeUi) {
                    uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                }
                updateVolumeIcon(progress);
            }
        });
    }

    private void initBrightnessViews() {
        brightnessLayout = (LinearLayout) findViewById(R.id.brightness_layout);
        brightnessSeekBar = (VerticalSeekBar) findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setMax(100);
        // System brightness runs 0–255; 128 shows as 50.
        brightnessSeekBar.setProgress((int) ((DeviceInfo.getScreenBrightness(this) / 255.0f) * 100));

        brightnessSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                isBrightnessDragging = false;
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                isBrightnessDragging = true;
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (isBrightnessDragging) {
                    // Changes the window's brightness as a fraction from 0.0 to 1.0, and only
                    // while the thumb is being dragged.
                    DeviceInfo.setBrightness(VideoPlayerActivity.this, progress / 100.0f);
                }
            }
        });

    }

    private void initFtViews() {
        ftButtonLayout = (RelativeLayout) findViewById(R.id.player_ft_button);
        if (moreButton == null) {
            moreButton = (ImageView) findViewById(R.id.iv_more);
            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMoreOptionsMenu(v);
                }
            });
        }
        if (dlnaButton == null) {
            dlnaButton = (ImageView) findViewById(R.id.iv_dlna);
            dlnaButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDlnaDevicePicker();
                }
            });
        }

        selectedFtView = (TextView) findViewById(R.id.selected_multiple_ft);
        selectedFtView.setText(ftNames[ftType]);
        // For streamed playback playInfo is normally still null here, so the listener is attached.
        // The button is disabled only when the info is already known to hold a single definition.
        if (playInfo != null && playInfo.getPlayFiles().size() == 1) {
            ftButtonLayout.setClickable(false);
            selectedFtView.setTextColor(Color.parseColor("#c8c8c8"));
        } else {
            ftButtonLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (multipleFtPopup == null) {
                        createMultipleFtPopup();
                    }
                    if (multipleFtPopup.isShowing()) {
                        multipleFtPopup.dismiss();
                    } else {
                        multipleFtPopup.showAsDropDown(ftButtonLayout, 0, (topLayout.getHeight() - ftButtonLayout.getHeight()) / 2);
                        // The pending hide is dropped so that the controls stay visible while the
                        // user picks a definition.
                        uiHandler.removeMessages(MSG_HIDE_CONTROL);
                    }
                }
            });
        }
        // Local files have no definitions or menu actions. They can be cast only when the intent
        // carries a "cloud_uri" to send to the renderer.
        if (isLocal) {
            ftButtonLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            Intent intent = getIntent();
            String castUri = intent.getStringExtra("cloud_uri");
            if (null == castUri) {
                // if the video don't have playurl, then can't be cast.
                dlnaButton.setVisibility(View.GONE);
            }
        }
    }

    private void initLockButtons() {
        // lock
        ImageButton ivLock = (ImageButton) findViewById(R.id.player_lock_button);
        ivLock.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While locked, only the unlock button toggles on taps, and the back and menu keys
                // are swallowed.
                controllerLayout.setVisibility(View.GONE);
                unlockButton.setVisibility(View.VISIBLE);
                isLocked = true;
                showControlsBriefly();
                CloudToast.showIconToast(VideoPlayerActivity.this, R.drawable.ic_lock_toast);
            }
        });

        // unlock
        unlockButton = (ImageButton) findViewById(R.id.player_unlock_button);
        unlockButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                unlockButton.setVisibility(View.GONE);
                controllerLayout.setVisibility(View.VISIBLE);
                isLocked = false;
                showControlsBriefly();
                CloudToast.showIconToast(VideoPlayerActivity.this, R.drawable.ic_unlock_toast);
            }
        });
    }

    private void initTopViews() {
        controllerLayout = (RelativeLayout) findViewById(R.id.video_player_controller);

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        titleView = (TextView) findViewById(R.id.player_video_title);
        titleView.setText(videoTitle);

        // return button
        RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.player_back_button);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        if (!isLocal) {
            // The helper is shown after the first layout pass, once bottomLayout can anchor a
            // popup. The listener removes itself, so this check runs once per activity. Dismissing
            // the helper sets the preference that stops it from appearing again.
            controllerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (!isFirstEnterPlayer(VideoPlayerActivity.this)) {
                        View helperView = getLayoutInflater().inflate(R.layout.layout_player_helper_popup_window, null);
                        helperView.findViewById(R.id.new_hands_helper_layout).setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                helperPopup.dismiss();
                            }
                        });
                        helperPopup = new PopupWindow(helperView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
                        helperPopup.setTouchable(true);
                        helperPopup.setOutsideTouchable(true);
                        helperPopup.setFocusable(true);
                        helperPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
                        helperPopup.getContentView().setFocusableInTouchMode(true);
                        helperPopup.getContentView().setFocusable(true);
                        helperPopup.setBackgroundDrawable(new BitmapDrawable());
                        helperPopup.showAtLocation(bottomLayout, Gravity.CENTER, 0, 0);
                        helperPopup.setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                setFirstEnterPlayer(VideoPlayerActivity.this, true);
                            }
                        });
                        helperPopup.update();
                    }
                    controllerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    /**
     * Built once, on the first press. The list's positions are indices into
     * playInfo.getPlayFiles(). While casting, only the URI and seek target sent to the renderer
     * change. Locally, the player is stopped and the listeners are set again, then the new URL
     * starts and seeks to the position saved before the switch.
     */
    final void createMultipleFtPopup() {
        View multipleFtView = getLayoutInflater().inflate(R.layout.layout_multiple_popup_window, null);
        multipleFtPopup = new PopupWindow(multipleFtView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        multipleFtPopup.setTouchable(true);
        multipleFtPopup.setOutsideTouchable(true);
        multipleFtPopup.getContentView().setFocusableInTouchMode(true);
        multipleFtPopup.getContentView().setFocusable(true);
        multipleFtPopup.setBackgroundDrawable(new PaintDrawable());
        ListView ftListView = (ListView) multipleFtView.findViewById(R.id.multiple_ft_list);
        MultipleFtAdapter multipleFtAdapter = new MultipleFtAdapter(VideoPlayerActivity.this);
        ftListView.setAdapter(multipleFtAdapter);
        ftListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (multipleFtPopup != null) {
                    multipleFtPopup.dismiss();
                }
                ftType = playInfo.getPlayFiles().get(position).getFt();
                selectedFtView.setText(ftNames[ftType]);
                currentFileIndex = position;
                startPosition = videoView.getCurrentPosition();
                if (videoView.isCasting()) {
                    videoUri = Uri.parse(PlayInfo.getPlayUrl(playInfo, position));
                    videoView.setVideoURI(videoUri);
                    videoView.updateSeekTarget(startPosition);
                } else {
                    progressToastLayout.setVisibility(View.VISIBLE);
                    videoView.stopPlayback();
                    videoView.setVisibility(View.INVISIBLE);
                    videoView.useSoftwareDecoding();
                    videoUri = Uri.parse(PlayInfo.getPlayUrl(playInfo, position));
                    videoView.setVideoURI(videoUri);
                    videoView.setOnCompletionListener(completionListener);
                    videoView.setOnErrorListener(errorListener);
                    videoView.setOnInfoListener(infoListener);
                    videoView.setOnPreparedListener(preparedListener);
                    startPlayback();
                    videoView.seekTo(startPosition);
                }
            }
        });
    }

    private void initBottomViews() {
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        videoView = (CloudVideoView) findViewById(R.id.surface_view);
        dlnaModeView = findViewById(R.id.player_dlna_mode);
        // The SDK is set up, with its log written under the cache directory, before the view's
        // decoding mode, listeners and any URI are set.
        MeetSDK.setLogPath(getCacheDir().getAbsolutePath() + "/meetplayer.log", getCacheDir().getParentFile().getAbsolutePath() + "/");
        MeetSDK.initSDK(this, "");
        videoView.useSoftwareDecoding();
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        // video play info listener
        videoView.setOnInfoListener(infoListener);
        videoView.setOnPreparedListener(preparedListener);
        progressToastLayout = (LinearLayout) findViewById(R.id.progress_toast_layout);
        bufferingBar = (ProgressBar) findViewById(R.id.progressbar_buffering);
        playPauseButton = (ImageButton) findViewById(R.id.play_pause_button);
        playPauseButton.setOnClickListener(playPauseClickListener);
        playerSeekBar = (SeekBar) findViewById(R.id.player_seekbar);
        playerSeekBar.setOnSeekBarChangeListener(seekBarListener);
        endTimeView = (TextView) findViewById(R.id.play_end_time);
        currentTimeView = (TextView) findViewById(R.id.play_current_time);
    }

    final void togglePlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    /**
     * Returns the position in ms so that the refresh loop can align to whole seconds, or 0 while
     * the user is seeking. Example: 150,000 of 600,000 ms gives 1000 * 150,000 / 600,000 = 250.
     */
    final int updateProgress() {
        int currentPos = 0;
        if (videoView != null && !isUserSeeking) {
            currentPos = videoView.getCurrentPosition();
            if (0 >= duration) {
                duration = videoView.getDuration();
            }
            if (playerSeekBar != null) {
                if (0 < duration) {
                    long pos = 1000L * currentPos / duration;
                    playerSeekBar.setProgress((int) pos);
                }
                int percent = videoView.getBufferPercentage();
                playerSeekBar.setSecondaryProgress(percent * 10);
            }
            if (null != endTimeView) {
                endTimeView.setText(TimeFormatterUtils.formatDuration((int) duration));
            }
            if (null != currentTimeView) {
                currentTimeView.setText(TimeFormatterUtils.formatDuration(currentPos));
            }
        }
        return currentPos;
    }

    @SuppressWarnings("deprecation")
    private void updatePauseButtonState() {
        try {
            if (playPauseButton != null && !videoView.canPause()) {
                playPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    final void updatePlayPauseIcon() {
        if (controllerLayout != null && playPauseButton != null) {
            if (videoView.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.selector_player_pause);
            } else {
                playPauseButton.setImageResource(R.drawable.selector_player_play);
            }
        }
    }

    /**
     * videoUri must be set before this is called. The view may have been hidden by a definition
     * switch or by casting, so it is made visible again, and the seek state is cleared before the
     * player starts.
     */
    final void startPlayback() {
        videoView.setVisibility(View.VISIBLE);
        resetPlaybackState();
        CLog.debug(logTag, "Playing url --> " + videoUri.toString());
        videoView.start();
    }

    final void resetPlaybackState() {
        // init state
        isUserSeeking = false;
        isFastSeeking = false;
        seekOffset = 0;
        // Any pending hide is replaced with a fresh 5-second one.
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 5000);
    }

    private void setControlsEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (playerSeekBar != null) {
            playerSeekBar.setEnabled(enabled);
        }
        updatePauseButtonState();
    }

    @Override
    public void onPlayInfo(String json) {
        this.playInfoJson = json;
        // The JSON is stored raw for download tasks and also parsed for the definitions and
        // duration that applyPlayInfo reads.
        playInfo = PlayInfo.parsePlayInfo(json);
    }

    @Override
    public void onPlayUrl(String playUrl) {
        // An empty URL means the video cannot be played: a toast is shown and MSG_FINISH closes
        // the activity after 2 seconds. Otherwise the URL also serves as the key for the saved
        // play position.
        if (TextUtils.isEmpty(playUrl)) {
            Toast.makeText(VideoPlayerActivity.this, "根据政府相关规定，视频不能播放，请您谅解", Toast.LENGTH_LONG).show();
            uiHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
        } else {
            localPath = playUrl;
            videoUri = Uri.parse(playUrl);
            resolveStartPosition();
        }
    }

    public void showControls() {
        // Only refreshes the volume bar and pushes the auto-hide 5 seconds back; the controller's
        // visibility is not changed.
        updateVolumeUi(true);
    }

    /**
     * The renderer answered its volume: the bar shows it, unless a drag is setting it.
     */
    void showRemoteVolume() {
        if (!isVolumeDragging) {
            showControls();
        }
    }

    /**
     * show controls
     *
     * @param timeout
     *            : milli seconds to disappear.
     */
    public void showControlsDelayed(int timeout) {
        if (!isLocked) {
            if (!isControlsShown) {
                updateProgress();
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
                updatePauseButtonState();
                controllerLayout.setVisibility(View.VISIBLE);
                isControlsShown = true;
            }
            updatePlayPauseIcon();
            uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        } else {
            if (!isControlsShown) {
                unlockButton.setVisibility(View.VISIBLE);
                isControlsShown = true;
            }
        }

        Message msg = uiHandler.obtainMessage(MSG_HIDE_CONTROL);
        if (timeout != 0) {
            uiHandler.removeMessages(MSG_HIDE_CONTROL);
            uiHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public void showControlsBriefly() {
        showControlsDelayed(3000);
    }

    public void hideControls() {
        CLog.debug(logTag, "hide");
        // Stopping MSG_SHOW_PROGRESS ends the refresh loop while the bar is not visible.
        if (isControlsShown) {
            if (isLocked) {
                unlockButton.setVisibility(View.GONE);
            } else {
                controllerLayout.setVisibility(View.GONE);
            }
            uiHandler.removeMessages(MSG_SHOW_PROGRESS);
            isControlsShown = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the share dialog first; a second press leaves with RESULT_OK.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        dlnaManager.startDlnaService();
        // Measured from startTime, which for streamed playback is already the intent's click time.
        playLogInfo.setTimeBetweenStartAndUIFinish(System.currentTimeMillis() - startTime);
    }

    @Override
    protected void onDestroy() {
        // The play log is filled here from counters gathered during the session. Watch time is the
        // stop position in whole seconds.
        playLogInfo.setFt(ftType);
        if (null != playInfo && null != playInfo.getPlayFiles() && currentFileIndex >= 0
                && playInfo.getPlayFiles().size() > currentFileIndex) {
            playLogInfo.setBitrate(playInfo.getPlayFiles().get(currentFileIndex).getBitrate());
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        playLogInfo.setWidth(dm.widthPixels);
        playLogInfo.setHeight(dm.heightPixels);
        playLogInfo.setDuration(duration);
        playLogInfo.setWatchTime(stopPosition / 1000);
        playLogInfo.setUrlOrPath(localPath);
        playLogInfo.setPlayingBufferTime(bufferTime);
        playLogInfo.setPlayingBufferCount(bufferCount);
        playLogInfo.setDraggingCount(dragCount);
        playLogInfo.setDraggingBufferTime(dragBufferTime);
        playLogInfo.setRemoveDragPlayingBufferCount(bufferCount - dragCount);
        playLogInfo.setTimeBetweenStartAndReturn((int) ((System.currentTimeMillis() - startTime) / 1000));
        // Positions are appended as "pos|", so the trailing separator is trimmed: "1200|56000|"
        // becomes "1200|56000".
        if (bufferPositions.length() > 0) {
            bufferPositions.setLength(bufferPositions.length() - 1);
            playLogInfo.setBufferPosition(bufferPositions.toString());
        }
        BipUtil.reportPlay(this, playLogInfo);
        dlnaManager.stopDlnaService();
        // Also stops the location client when no fix arrived before the activity closed.
        CloudplayApplication.instance.locationClient.unRegisterLocationListener(locationListener);
        CloudplayApplication.instance.locationClient.stop();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyProcessed = true;
        switch (keyCode) {
            // Volume keys still reach super.onKeyDown, so the system changes the volume while the
            // bar is shown.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                pauseHideTimer();
                showControls();
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (isLocked) {
                    return isKeyProcessed;
                }
                break;
            default:
                break;
        }
        isKeyProcessed = super.onKeyDown(keyCode, event);
        return isKeyProcessed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        dlnaManager.dismissDevicePicker();
        // Without a source there is no position to record.
        if (!(isLocal || (playInfo != null && playInfo.getPlayFiles() != null && playInfo.getPlayFiles().size() != 0))) {
            // video source url or playInfo is null
            return;
        }
        // remember where playback stopped
        if (0 != videoView.getCurrentPosition()) {
            stopPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != videoView && videoView.isCasting()) {
            // while casting, keep the local view hidden
            videoView.setVisibility(View.INVISIBLE);
        } else if (!(isLocal || (null != playInfo && 0 != playInfo.getPlayFiles().size()))) {
            return;
        } else {
            uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            dlnaModeView.setVisibility(View.INVISIBLE);
            videoView.resume();
            // Playback resumes at the recorded stop point. When the stop point is 0 or equals the
            // duration, which onStop stores for a finished video, the start point is used instead.
            if (0 != stopPosition && stopPosition != duration) {
                videoView.seekTo(stopPosition);
            } else {
                videoView.seekTo(startPosition);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On the first onStart of a streamed video, playInfo is still null, so playback waits for
        // applyPlayInfo.
        if (videoView.isCasting()) {
            return;
        }
        if (!(isLocal || (null != playInfo && 0 != playInfo.getPlayFiles().size()))) {
            // video source url or playInfo is null
            return;
        }
        startPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Positions are saved only for streamed videos; a local player is simply stopped.
        if (isLocal) {
            videoView.stopPlayback();
            return;
        }
        // if casting then not do save playpos.
        if (!videoView.isCasting() && null != playInfo && null != playInfo.getPlayFiles() && 0 != playInfo.getPlayFiles().size()) {
            // A zero or out-of-range stop point is stored as the duration. On the next visit
            // resolveStartPosition sees a point inside the last 10 seconds and starts from 0.
            if (0 == stopPosition || stopPosition > duration) {
                stopPosition = (int) duration;
            }
            if (localPath.contains("k=")) {
                /*
                 * delete "k=" string from playUrl
                 */
                databaseHelper.savePlayPos(localPath.substring(0, localPath.indexOf("k=") - 1), isLocal, stopPosition, UserConfig.getInstance(VideoPlayerActivity.this).getUserName());
            } else {
                databaseHelper.savePlayPos(localPath, isLocal, stopPosition, UserConfig.getInstance(VideoPlayerActivity.this).getUserName());
            }
            sendPlayRecordBroadcast();
            videoView.stopPlayback();
            StreamSDKManager.getInstance().stopStreaming();
        }
    }

    final boolean isTouchOutsidePanel(int x, int y) {
        // True when the touch is between the title bar and the bottom bar and not on the volume
        // panel.
        return y > topLayout.getBottom() && y < bottomLayout.getTop()
                && (x < volumeLayout.getLeft() || x > volumeLayout.getRight() || y < volumeLayout.getTop() || y > volumeLayout.getBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouchProcessed = true;
        if (isLocked) {
            showControlsBriefly();
            return isTouchProcessed;
        }
        if (dismissPopups()) {
            return isTouchProcessed;
        }
        // Scrolls, flings and taps are handled by the detector. Only events it does not consume
        // reach the finger-up handling below, and the finger-up always does: a quick drag ends in
        // a fling and still has its seek to apply.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (gestureDetector.onTouchEvent(event) && action != MotionEvent.ACTION_UP) {
            return isTouchProcessed;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Commits the position previewed by the scroll: MSG_LOADING_STEP shows the loading
                // panel if buffering began, and the seek counts as a drag for the buffer
                // statistics.
                if (!isLocked && isFastSeeking) {
                    isFlinging = false;
                    uiHandler.sendEmptyMessage(MSG_LOADING_STEP);
                    videoView.seekTo(seekOffset);
                    dragCount++;
                    lastDragTime = System.currentTimeMillis();
                    resetPlaybackState();
                }
                restartHideTimer();
                break;
            default:
                isTouchProcessed = false;
                break;
        }
        return isTouchProcessed;
    }

    private OnClickListener menuClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_report:
                    videoView.pause();
                    showReportDialog();
                    break;
                case R.id.tv_download:
                    showFtMenu();
                    break;
                case R.id.tv_share:
                    showShareDialog();
                    break;
                default:
                    break;

            }
            // Each menu action also closes the popups.
            dismissPopups();
        }
    };

    final void downloadFt(int ft) {
        // Definitions the video does not have are refused with a toast instead of creating a
        // download task.
        if (hasFt(ft)) {
            DownloadUtils.addDownloadTask(DownloadUtils.toCpFileBean(fileInfo), ft, playInfoJson);
        } else {
            Toast.makeText(CloudplayApplication.instance, "当前视频没有该清晰度的资源", Toast.LENGTH_LONG).show();
        }
    }

    private boolean hasFt(int ft) {
        if (null == playInfo || playInfo.getPlayFiles().isEmpty()) {
            return false;
        }
        for (PlayFileInfo info : playInfo.getPlayFiles()) {
            if (info.getFt() == ft) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: lastVolume 40 and step 5 give 45, clamped to 0..100. Setting isVolumeDragging makes
     * the bar listener apply 45 to the player and store it back into lastVolume.
     */
    private void adjustVolumeBy(float percent) {
        isVolumeDragging = true;
        float maxVolume = videoView.getMaxVolumn();
        float currentVolume = videoView.getVolumn();
        lastVolume = (lastVolume > 0) ? lastVolume : (float) (currentVolume * 100.0 / maxVolume);
        float volume = lastVolume + percent;
        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }
        volumeSeekBar.setProgress((int) volume);
    }

    /**
     * Icon level 0 is mute, 1 is partial and 2 is full; values above 100 leave the icon unchanged.
     */
    private void updateVolumeIcon(int volume) {
        if (0 == volume) {
            volumeIcon.setImageLevel(0);
        } else if (volume < 100) {
            volumeIcon.setImageLevel(1);
        } else if (100 == volume) {
            volumeIcon.setImageLevel(2);
        }
    }

    boolean isBufferingShown = false;
    /**
     * Buffering statistics for the play log, in whole seconds. bufferPositions holds the playback
     * position, in ms, at each buffering start.
     */
    int bufferTime = 0, dragBufferTime = 0, bufferCount = 0;
    long bufferStartTime = 0;
    StringBuilder bufferPositions = new StringBuilder("");
    OnInfoListener infoListener = new OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // 701: buffering start, 702: buffering end
            if (what == 701 && !isBuffering) {
                bufferStartTime = System.currentTimeMillis();
                bufferPositions.append(videoView.getCurrentPosition()).append("|");
                downloadProgressBar.setVisibility(View.GONE);
                bufferingBar.setVisibility(View.VISIBLE);
                isBufferingShown = true;
                if (!isFlinging) {
                    progressToastLayout.setVisibility(View.VISIBLE);
                }
                isBuffering = true;
            } else if (what == 702 && isBuffering) {
                isBufferingShown = false;
                progressToastLayout.setVisibility(View.GONE);
                isBuffering = false;
                // calculate current buffer time
                bufferTime += (System.currentTimeMillis() - bufferStartTime) / 1000;
                // dragging and then buffering and then buffering end.
                if ((bufferStartTime - lastDragTime) / 1000 < 1) {
                    dragBufferTime += (System.currentTimeMillis() - bufferStartTime) / 1000;
                    lastDragTime = 0;
                }
                bufferCount++;
            }
            return true;
        }

    };

    /**
     * isBuffering pairs each start with its end, so repeated reports are ignored. isFlinging keeps
     * the loading panel hidden while a scroll seek is under way.
     */
    boolean isBuffering, isFlinging;
    long lastDragTime = 0;
    int dragCount = 0;

    /**
     * Scroll is the main gesture. Horizontal moves larger than 10 px seek, and vertical moves
     * larger than 5 px change volume on the left half of the screen or brightness on the right
     * half.
     */
    private GestureDetector gestureDetector = new GestureDetector(getApplication(), new SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The flag is cleared and the loading panel is allowed to appear if buffering has
            // started.
            isFlinging = false;
            Message msg = uiHandler.obtainMessage(MSG_LOADING_STEP);
            uiHandler.sendMessageDelayed(msg, 0);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isControlsShown) {
                showControlsBriefly();
            }
            Display display = getWindowManager().getDefaultDisplay();
            float deltaX = Math.abs(distanceX);
            float deltaY = Math.abs(distanceY);
            float screenWidth = display.getWidth();
            float screenHeight = display.getHeight();
            float positionX1 = e1.getX() / screenWidth;
            float positionX2 = e2.getX() / screenWidth;
            if (deltaX > deltaY && deltaX > 10) {
                // distanceX is the previous position minus the current one, so dragging right
                // gives a negative value and a forward seek: -20 px gives +5 seconds. Gestures
                // that start in the middle of the screen and stay inside the 0.2–0.8 band are
                // capped at ±5: -40 px gives 10, which becomes 5.
                double percent = -(distanceX / 4);
                if (positionX1 > 0.3 && positionX1 < 0.7 && positionX2 > 0.2 && positionX2 < 0.8) {
                    double cut = Math.abs(percent);
                    if (cut > 5) {
                        percent = 5 * (cut / percent);
                    }
                }
                isFlinging = true;
                seekByPercent(percent);
            } else if (deltaY > deltaX && deltaY > 5) {
                // distanceY is positive when the finger moves up, so moving up raises the volume.
                // The volume step is half the pixels, capped at ±5.
                float percent = distanceY / 2;
                if (Math.abs(percent) > 5) {
                    percent = (percent > 0) ? 5 : -5;
                }
                if (e1.getX() < screenWidth / 2) {
                    adjustVolumeBy(percent);
                } else {
                    adjustBrightness(distanceY / screenHeight);
                }
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap in the open video area hides visible controls; any other tap shows them for 3
            // seconds.
            if (isControlsShown && isTouchOutsidePanel((int) e.getX(), (int) e.getY())) {
                hideControls();
            } else {
                showControlsBriefly();
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed and do nothing.
            return true;
        }
    });

    ReportDialog.OnPositiveClickListener reportListener = new ReportDialog.OnPositiveClickListener() {

        @Override
        public void onPositiveClick(View v, int type, String text) {
            // The report is keyed by meta id, so showReportDialog recognises this video the next
            // time it is opened and closes it.
            if (!NetworkConfig.isNetworkAvailable(CloudplayApplication.instance)) {
                Toast.makeText(VideoPlayerActivity.this, "网络错误，请检查后再试", Toast.LENGTH_SHORT).show();
            } else {
                ReportBean bean = new ReportBean();
                bean.setFid(fileInfo.getFid());
                bean.setReportType(type);
                bean.setReportDesc(text);
                ReportManager.getInstance().reportWithMetaId(bean, fileInfo.getId());
                videoView.stopPlayback();
                finish();
            }
        }
    };

    OnPreparedListener preparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mediaplayer) {
            progressToastLayout.setVisibility(View.GONE);
            // The controls are enabled and the seek bar's scale is fixed here, once the player can
            // report its duration.
            setControlsEnabled(true);
            videoView.start();
            resetPlaybackState();
            if (0 >= duration) {
                duration = videoView.getDuration();
            }
            if (duration < 1000) {
                progressMax = duration;
            } else {
                progressMax = 1000;
            }
            playerSeekBar.setMax((int) progressMax);
            showControlsBriefly();
            // Only the first preparation counts, so switching definitions does not reset the
            // startup time.
            if (0 == playLogInfo.getTimeBetweenStartAndPlay()) {
                playLogInfo.setTimeBetweenStartAndPlay((int) ((System.currentTimeMillis() - startTime) / 1000));
                // calculate play interval, ms as unit
                playLogInfo.setTimeBetweenStartAndPlayVideo(System.currentTimeMillis() - startTime);
            }
        }
    };

    /**
     * One row per play file, labelled through ftNames. The definition being played is highlighted.
     * The count reads playInfo, so the list is only built after the play info has arrived.
     */
    class MultipleFtAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public MultipleFtAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return playInfo.getPlayFiles().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView listItemView;
            if (convertView == null) {
                listItemView = new ListItemView();
                convertView = this.inflater.inflate(R.layout.layout_multiple_ft_popupwindow_list_item, null);
                listItemView.nameView = (TextView) convertView.findViewById(R.id.multiple_ft_name);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            listItemView.nameView.setText(ftNames[playInfo.getPlayFiles().get(position).getFt()]);
            if (playInfo.getPlayFiles().get(position).getFt() == ftType) {
                listItemView.nameView.setTextColor(getResources().getColor(R.color.color_app_blue));
            } else {
                listItemView.nameView.setTextColor(getResources().getColor(android.R.color.white));
            }

            return convertView;
        }

        public final class ListItemView {
            public TextView nameView;
        }
    }

    @Override
    public void onSelect(final Device device) {
        CLog.debug(logTag, "onDeviceSelected -> " + device.getFriendlyName());
        // The position is read before the source changes, so that the renderer starts where local
        // playback stopped.
        int currentPos = videoView.getCurrentPosition();
        dlnaManager.setCallback(videoView);
        // The next volume drag starts from the renderer's volume, not the phone's.
        lastVolume = 0;
        dlnaModeView.setVisibility(View.VISIBLE);
        if (null == dlnaDeviceNameView) {
            dlnaDeviceNameView = (TextView) dlnaModeView.findViewById(R.id.dlna_device_name);
            dlnaDisconnectView = (TextView) dlnaModeView.findViewById(R.id.dlna_disconnect);
            dlnaDisconnectView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDlnaMode(device);
                }
            });
        }
        dlnaDeviceNameView.setText(device.getFriendlyName());
        progressToastLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.INVISIBLE);
        // cloud play
        if (isLocal) {
            Intent intent = getIntent();
            String castUri = intent.getStringExtra("cloud_uri");
            if (!TextUtils.isEmpty(castUri)) {
                videoView.setVideoURI(Uri.parse(castUri));
            }
        } else {
            videoView.setVideoURI(videoUri);
        }
        videoView.startCasting(device, currentPos);
        showControlsDelayed(5000);
    }

    private TextView dlnaDeviceNameView;
    private TextView dlnaDisconnectView;

    /**
     * Local playback resumes at the position the view reports, after casting stops. The loading
     * panel shows until the player is prepared.
     */
    private void exitDlnaMode(Device device) {
        CLog.debug(logTag, "exitDLNAMode -> " + device.getFriendlyName());
        int currentPos = videoView.getCurrentPosition();
        dlnaModeView.setVisibility(View.INVISIBLE);
        progressToastLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        videoView.stopCasting(device);
        videoView.setVideoURI(videoUri);
        videoView.start();
        videoView.seekTo(currentPos);
    }

}
