/*
 * Runs a sound-radar search screen: the activity shows a fragment where the user picks a search
 * distance, taps a button to start a radar sweep and a location request, and, once a location fix
 * arrives, sends the distance, coordinates and a random count to a server path. Returned videos
 * are shown as clickable circles that open a result screen, and a 30-second countdown then returns
 * the screen to idle. The activity also animates two shooting-star images on a Handler loop with
 * random delays. The fragment's layout listeners write static size fields that the star animations
 * later read, so the stars depend on the radar having been laid out.
 */
package com.ixraren.cloudplay.ui.discover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.params.SonarScanParam;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.CpSonarVideoBean;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.widget.DistanceLabel;
import com.ixraren.cloudplay.widget.NumberTextView;
import com.ixraren.cloudplay.widget.RadarView;
import com.ixraren.cloudplay.widget.RandomCircleView;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

/**
 * 声音雷达
 */
public class SonarActivity extends SubPageActivity {
    private static final String TAG = SonarActivity.class.getSimpleName();

    /**
     * Collects the inputs of one scan. The location comes from the latest fix, and distance and
     * count are copied in just before the request is built.
     */
    static class ScanInputInfo {
        BDLocation location;
        private long count;
        private long distance;

        public long getDistance() {
            return distance;
        }

        public void setDistance(long mDistance) {
            this.distance = mDistance;
        }

        public void setLocation(BDLocation mLocation) {
            this.location = mLocation;
        }

        public void setCount(long count) {
            this.count = count;
        }

        @Override
        public String toString() {
            // Reads location directly, so setLocation must have been called first or this throws a
            // NullPointerException.
            return "ScanInputInfo{" +
                    "longitude=" + location.getLongitude() +
                    ", latitude=" + location.getLatitude() +
                    ", distance=" + distance +
                    ", count=" + count +
                    '}';
        }
    }


    /**
     * Drives one scan at a time: idle, then scanning with the button disabled, then either results
     * with a countdown or an error dialog, and back to idle. The sonar button is re-enabled only
     * through showIdle or showMessageAndReset.
     */
    public static class SonarScanFragment extends Fragment implements View.OnClickListener,
            BDLocationListener {
        private NumberTextView countDownText;
        private RandomCircleView resultsArea;
        private RadarView radarView;
        private ImageView sonarButton;
        private TextView infoText;
        private LinearLayout distanceLayout;
        private LinearLayout disableInfoLayout;
        private TextView disableTitle;
        private TextView disableMessage;
        /**
         * Chosen again on each scan in showScanning, in the range 6 to 10, and sent with the
         * request.
         */
        private int scanCount;
        private Animation breathAnimation;
        private ImageView buttonBg;
        private View distanceSelectLayout;
        /**
         * Zero until the first layout pass reports the button background's height.
         */
        int buttonBgHeight;
        private DistanceLabel distanceLabel;
        private DistanceLabel.OnNumberChangedListener numberChangedListener;
        RadioGroup levelGroup;
        private LocationClient locationClient;
        /**
         * Created on the first valid fix and reused afterwards. Each new fix replaces its
         * location.
         */
        private ScanInputInfo inputInfo;
        /**
         * Gesture state for the distance strip: touchState is 0 after a down event and 2 once any
         * move is seen, and touchStartX is the x position of the down event.
         */
        float touchStartX;
        int touchState;


        /**
         * Finds the result area, the distance controls and the level radio group in the inflated
         * view, so it must run after the view exists. onViewCreated calls it before
         * initSonarViews.
         */
        private void initViews() {
            resultsArea = (RandomCircleView) getView().findViewById(R.id.sonar_results_area);
            getView().findViewById(R.id.sonar_left_click_field).setOnClickListener(this);
            getView().findViewById(R.id.sonar_right_click_field).setOnClickListener(this);
            distanceLabel = (DistanceLabel) getView().findViewById(R.id.sonar_distance_select_text);
            distanceLayout = (LinearLayout) getView().findViewById(R.id.sonar_distance_layout);
            distanceSelectLayout = getView().findViewById(R.id.sonar_distance_select_layout);
            // Turns a horizontal swipe on the distance strip into one step: a swipe to the right
            // increases the distance and a swipe to the left decreases it.
            distanceSelectLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchState = 0;
                            touchStartX = event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchState = 2;
                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap with no move event leaves touchState at 0 and changes nothing.
                            // Example: down at x=100, then a move, then up at x=160 gives 160 >
                            // 100, so the distance increases by one step.
                            if (2 == touchState) {
                                if (event.getX() > touchStartX) {
                                    increaseDistance();
                                } else if (event.getX() < touchStartX) {
                                    decreaseDistance();
                                }
                            }
                            break;
                    }
                    // Consuming every event keeps the strip receiving the move and up events of
                    // the same gesture.
                    return true;
                }
            });
            // Only level changes matter here. onNumberChanged is left empty, so steps within a
            // level change nothing on screen.
            numberChangedListener = new DistanceLabel.OnNumberChangedListener() {
                @Override
                public void onNumberChanged() {

                }

                @Override
                public void onLevelChanged(DistanceLabel.Level level) {
                    // levelGroup is looked up only after this listener is attached, so a level
                    // callback that comes before that lookup is ignored.
                    if (levelGroup != null) {
                        // Level 0 is always open. Level 1 needs the invited-friends preference and
                        // level 2 needs VIP, and otherwise the button is locked with an
                        // explanation. Each branch also moves the dot indicator to the matching
                        // radio button.
                        switch (level.getIntValue()) {
                            case 0:
                                levelGroup.check(R.id.level_1);
                                showMessageAndReset(R.string.str_watch_friends);
                                break;
                            case 1:
                                levelGroup.check(R.id.level_2);
                                if (!hasInvitedFriends()) {
                                    showDisabledInfo(R.string.str_inviting_friends, R.string.str_promote_distance_by_inviting_friends);
                                } else {
                                    showMessageAndReset(R.string.str_watch_friends);
                                }
                                break;
                            case 2:
                                levelGroup.check(R.id.level_3);
                                if (!isVip()) {
                                    showDisabledInfo(R.string.str_vip_privilege, R.string.str_vip_privilege_description);
                                } else {
                                    showMessageAndReset(R.string.str_watch_friends);
                                }
                                break;
                        }
                    }
                }
            };
            distanceLabel.setOnNumberChangedListener(numberChangedListener);
            levelGroup = (RadioGroup) getView().findViewById(R.id.sonar_distance_dot_label);

        }

        /**
         * Hides the radar first so the sweep stops showing behind the dialog. Confirming the
         * dialog returns the screen to idle.
         */
        private void showErrorDialog(int strId) {
            hideRadar();
            CustomRemindDialog.show(getActivity(), R.string.str_prompt, strId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    showIdle();
                }
            });
        }

        /**
         * Locks the sonar button until a later level change that is allowed calls
         * showMessageAndReset.
         */
        private void showDisabledInfo(int titleId, int messageId) {
            disableTitle.setText(titleId);
            disableMessage.setText(messageId);
            disableInfoLayout.setVisibility(View.VISIBLE);
            sonarButton.setImageResource(R.drawable.ic_sonar_lock);
            sonarButton.setClickable(false);
        }

        /**
         * The countdown starts before the results are shown. Its start callback also hides the
         * radar, and the distance controls stay hidden while results are visible.
         */
        private void showResults(List<CpSonarVideoBean> results) {
            sonarButton.setImageResource(R.drawable.ic_sonar_start);
            startCountDown();
            updateResults(true, results);
            distanceLayout.setVisibility(View.INVISIBLE);
            hideRadar();
        }

        /**
         * Passes the whole result list and the tapped index to the result screen under the keys
         * "select_index" and "sonar_list".
         */
        private void openResult(final List<CpSonarVideoBean> results, int index) {
            Intent intent = new Intent(getActivity(), SonarScanResult.class);
            Bundle bundle = new Bundle();
            bundle.putInt("select_index", index);
            bundle.putSerializable("sonar_list", (Serializable) results);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * Only the hide path checks resultsArea for null. The show path expects initViews to have
         * run already.
         */
        private void updateResults(boolean show, final List<CpSonarVideoBean> results) {
            if (!show) {
                if (resultsArea != null) {
                    resultsArea.setVisibility(View.GONE);
                }
            } else {
                resultsArea.setVisibility(View.VISIBLE);
                resultsArea.setItems(results);
                // The callback ignores its own list argument and opens the list captured from this
                // call, so the index must refer to that same list.
                resultsArea.setOnItemClickListener(new RandomCircleView.IOnItemClickListener<List<CpSonarVideoBean>>() {
                    @Override
                    public void onItemClick(List<CpSonarVideoBean> result, int index) {
                        openResult(results, index);
                    }
                });
            }
        }

        private void setInfoText(int stringId) {
            infoText.setText(stringId);
        }

        /**
         * Returns false when the preference has never been stored, so level 1 stays locked by
         * default.
         */
        final boolean hasInvitedFriends() {
            return UserConfig.getInstance(getActivity()).getBooleanPreference(UserConfig.hasInvitedFriendsKey, false);
        }

        /**
         * Clears the lock that showDisabledInfo sets: it hides the explanation and re-enables the
         * button.
         */
        final void showMessageAndReset(int stringId) {
            setInfoText(stringId);
            disableInfoLayout.setVisibility(View.INVISIBLE);
            sonarButton.setImageResource(R.drawable.ic_sonar_start);
            sonarButton.setClickable(true);
        }

        final boolean isVip() {
            return UserConfig.getInstance(getActivity()).isVip();
        }

        /**
         * Measures the screen and gets the radar, the button and the info views. Sizes that are
         * only known after layout are filled in later by tree-observer callbacks.
         */
        private void initSonarViews() {
            Point p = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(p);
            // Written to a static field that the activity's small-star animation reads.
            screenWidth = p.x;

            radarView = (RadarView) getView().findViewById(R.id.radar_view);
            // radarHeight and radarWidth stay 0 until this first fires. showScanning and the star
            // animations use them, so they depend on a layout pass having happened.
            radarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    radarHeight = getView().findViewById(R.id.radar_view).getHeight();
                    radarWidth = getView().findViewById(R.id.radar_view).getWidth();
                }
            });

            buttonBg = (ImageView) getView().findViewById(R.id.sonar_button_bg);
            // This listener is attached to the radar view's observer but reads the button
            // background's height, which it stores for the radar margin in showScanning.
            radarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    buttonBgHeight = getView().findViewById(R.id.sonar_button_bg).getHeight();
                }
            });
            breathAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_breath);
            // The breathing animation on the button background starts as soon as the view is set
            // up and does not depend on the scan state.
            buttonBg.startAnimation(breathAnimation);

            sonarButton = (ImageView) getView().findViewById(R.id.sonar_button);
            sonarButton.setOnClickListener(this);
            infoText = (TextView) getView().findViewById(R.id.sonar_info);
            disableInfoLayout = (LinearLayout) getView().findViewById(R.id.disable_sonar_info);
            disableTitle = (TextView) getView().findViewById(R.id.disable_sonar_info_title);
            disableMessage = (TextView) getView().findViewById(R.id.disable_sonar_info_message);
            countDownText = (NumberTextView) getView().findViewById(R.id.sonar_scan_count_down);

        }

        /**
         * Steps the distance label down by one. Any resulting level change reaches the listener
         * set in initViews.
         */
        final void decreaseDistance() {
            if (distanceLabel != null) {
                distanceLabel.decrease();
            }
        }

        final void increaseDistance() {
            if (distanceLabel != null) {
                distanceLabel.increase();
            }
        }

        /**
         * The left and right tap areas step the distance just as swipes do, and the sonar button
         * starts a scan.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sonar_left_click_field:
                    decreaseDistance();
                    break;
                case R.id.sonar_right_click_field:
                    increaseDistance();
                    break;
                case R.id.sonar_button:
                    onScanClick();
                    break;
            }
        }

        /**
         * The screen switches to scanning at once, but the request is only sent later from
         * onReceiveLocation, after a fix arrives.
         */
        private void onScanClick() {
            showScanning();
            startLocating();
        }

        /**
         * Registering only while the client is stopped avoids adding this listener twice to a
         * client that is already running.
         */
        private void startLocating() {
            if (!locationClient.isStarted()) {
                locationClient.registerLocationListener(this);
                locationClient.start();
            }
        }

        /**
         * Builds and sends the scan request. It is called from onReceiveLocation after inputInfo
         * holds a location.
         */
        private void searchSonar() {

            final ScanInputInfo info = inputInfo;
            // Fallback values used only if no location was ever stored: distance 1000 with
            // latitude and longitude 0.
            int distance = 1000;
            double latitude = 0;
            double longitude = 0;

            if (info != null) {
                // The label's current value becomes the distance. It is narrowed from long to int
                // for the request.
                info.setDistance(distanceLabel.getCurrentValue());
                info.setCount(scanCount);

                distance = (int) info.getDistance();
                latitude = info.location.getLatitude();
                longitude = info.location.getLongitude();

            }

            CBResponseHandler<List<CpSonarVideoBean>> handler = new CBResponseHandler<List<CpSonarVideoBean>>(
                    new TypeReference<CBaseResponse<List<CpSonarVideoBean>>>() {}) {
                @Override
                public void onSuccess(List<CpSonarVideoBean> result) {
                    // A response that arrives after the fragment is detached is dropped, so no
                    // views or dialogs are touched. A null result leaves the screen scanning.
                    if (result != null && isAdded()) {
                        showResults(result);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (!isAdded()) {
                        return;
                    }
                    int stringId = R.string.str_our_server_ungelivable;
                    // Codes 83 and 84 get their own messages. Any other code shows the generic
                    // server message.
                    switch (code) {
                        case 83:
                            stringId = R.string.str_request_too_excessively;
                            break;
                        case 84:
                            stringId = R.string.str_chances_used_up;
                            break;
                    }
                    showErrorDialog(stringId);
                }
            };

            // The last argument is the count picked in showScanning.
            SonarScanParam params = new SonarScanParam(distance, latitude, longitude, scanCount);
            // The request is asynchronous: the handler above decides between showResults and
            // showErrorDialog when it answers.
            CloudAsyncClient.requestPath("/usercloud/v1/search/sonarsearch", params, handler);
        }

        /**
         * Disables the button and hides the distance controls so they cannot change while a scan
         * is running.
         */
        private void showScanning() {
            sonarButton.setClickable(false);
            sonarButton.setImageResource(R.drawable.ic_sonar_scanning);
            distanceLayout.setVisibility(View.INVISIBLE);
            levelGroup.setVisibility(View.INVISIBLE);
            setInfoText(R.string.str_sonar_is_sweeping);

            // Math.random() is in [0,1), so the product is in [0,5) and the result is 6 to 10.
            // Example: 0.73 gives 3.65, which is cut to 3, and 3 + 6 = 9.
            scanCount = (int) (Math.random() * 5) + 6;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A negative bottom margin of half the height difference moves the radar down.
            // Example: radarHeight 900 and buttonBgHeight 300 give -(600)/2 = -300.
            params.setMargins(0, 0, 0, -(radarHeight - buttonBgHeight) / 2);
            radarView.setLayoutParams(params);
            radarView.setVisibility(View.VISIBLE);
            radarView.start();
        }

        /**
         * Resets the button and the info text. The distance controls come back only when no
         * results are showing, so results stay on screen after the countdown ends.
         */
        final void showIdle() {
            countDownText.setVisibility(View.GONE);
            if (resultsArea.getVisibility() != View.VISIBLE) {
                resultsArea.setVisibility(View.GONE);
                distanceLayout.setVisibility(View.VISIBLE);
                levelGroup.setVisibility(View.VISIBLE);
            }
            sonarButton.setImageResource(R.drawable.ic_sonar_start);
            sonarButton.setClickable(true);
            setInfoText(R.string.str_watch_friends);
        }

        /**
         * Null-guarded so it can run from the error dialog or the countdown even before
         * initSonarViews has found the radar.
         */
        final void hideRadar() {
            if (radarView != null) {
                radarView.setVisibility(View.GONE);
            }
        }

        /**
         * Counts from 30 down to 0 over 30000 ms with a linear curve, which is one unit per
         * second. When it ends, animatorListener calls showIdle.
         */
        private void startCountDown() {
            if (countDownText != null) {
                countDownText.setVisibility(View.VISIBLE);
                countDownText.setCurrentValue(30);
                countDownText.setTimeInterpolator(new LinearInterpolator());
                countDownText.animateTo(0, 30000);
                countDownText.setAnimatorListenerAdapter(animatorListener);
            }
        }

        /**
         * Its start callback hides the radar as the countdown begins, and its end callback returns
         * the screen to idle.
         */
        private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showIdle();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                hideRadar();
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_sonar, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initViews();
            initSonarViews();
        }

        /**
         * Detaches from the application-wide location client and stops it if it is running. The
         * field is then set to null, so no location method may run after this.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            locationClient.unRegisterLocationListener(this);
            if (locationClient.isStarted()) locationClient.stop();
            locationClient = null;
        }

        /**
         * Uses the location client held by the application instead of creating its own, so
         * starting and stopping it here affects that shared client.
         */
        public SonarScanFragment() {
            locationClient = CloudplayApplication.instance.locationClient;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Without a fix (null, or the SDK's no-fix type) the listener stays registered and the
            // client keeps running, so a later fix can still continue this scan.
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                Toast.makeText(getActivity(), "现在无法定位您的位置，请稍后再试！", Toast.LENGTH_LONG).show();
                return;
            }

            // Created lazily on the first good fix. Later scans reuse the same object.
            if (inputInfo == null) {
                inputInfo = new ScanInputInfo();
            }
            inputInfo.setLocation(bdLocation);

            // Stops after one fix, so each scan uses exactly one location. The next tap starts the
            // client again through startLocating.
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
            searchSonar();
        }
    }

    /**
     * Static sizes shared between the fragment and the activity. The fragment's layout listeners
     * write the radar sizes and screenWidth, and the activity writes the star widths.
     */
    static int radarHeight;
    static int radarWidth;
    static int bigStarWidth;
    static int smallStarWidth;
    static int screenWidth;


    /**
     * Created on first use and then updated in place with setValues, so the same animation objects
     * are reused on every run.
     */
    CustomTranslateAnimation smallStarAnimation;
    CustomTranslateAnimation bigStarAnimation;

    ImageView bigStar;
    ImageView smallStar;

    /**
     * Gives the random start positions and the delays between star runs.
     */
    Random random = new Random();

    /**
     * Finds both star images and records their widths after layout, because updateBigStarAnimation
     * and updateSmallStarAnimation need them as bounds for the random start positions.
     */
    private void initShootingStars() {
        bigStar = (ImageView) findViewById(R.id.shooting_star_big);
        bigStar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bigStarWidth = findViewById(R.id.shooting_star_big).getWidth();
            }
        });

        smallStar = (ImageView) findViewById(R.id.shooting_star_small);
        smallStar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                smallStarWidth = findViewById(R.id.shooting_star_small).getWidth();
            }
        });
    }

    /**
     * nextInt needs radarWidth to be greater than bigStarWidth, so the radar must be laid out
     * first. Example: radarWidth 600 and bigStarWidth 80 give nextInt(520), which is 0 to 519, so
     * xStart is 80 to 599.
     */
    public void updateBigStarAnimation() {
        int xStart = random.nextInt(radarWidth - bigStarWidth) + bigStarWidth;
        if (bigStarAnimation == null) {
            bigStarAnimation = new CustomTranslateAnimation(xStart, -bigStarWidth, -bigStarWidth, xStart);
        } else {
            bigStarAnimation.setValues(xStart, -bigStarWidth, -bigStarWidth, xStart);
        }
        bigStarAnimation.setInterpolator(new AccelerateInterpolator());
        bigStarAnimation.setDuration(2000);
    }

    /**
     * Example: radarWidth 600 and smallStarWidth 40 give xStart from -40 to 519. With screenWidth
     * 720 and xStart 100, dx = 620. The interpolator and the 1000 ms duration are set only when
     * the animation is created, and later runs keep them.
     */
    public void updateSmallStarAnimation() {
        int xStart = random.nextInt(radarWidth - smallStarWidth) - smallStarWidth;
        int dx = screenWidth - xStart;
        if (smallStarAnimation == null) {
            smallStarAnimation = new CustomTranslateAnimation(0, -dx, xStart, screenWidth + smallStarWidth);
            smallStarAnimation.setInterpolator(new AccelerateInterpolator());
            smallStarAnimation.setDuration(1000);
        } else {
            smallStarAnimation.setValues(0, -dx, xStart, screenWidth + smallStarWidth);
        }

    }

    /**
     * Message 0 drives the big star and message 1 the small star. Each handler reschedules itself,
     * so both keep running until the activity is destroyed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    updateBigStarAnimation();
                    bigStar.startAnimation(bigStarAnimation);
                    // The next big star runs after 2000 to 11999 ms.
                    int next = random.nextInt(10000) + 2000;
                    handler.sendEmptyMessageDelayed(0, next);
                }
                break;
                case 1: {
                    updateSmallStarAnimation();
                    smallStar.startAnimation(smallStarAnimation);
                    // The next small star runs after 3000 to 4999 ms.
                    int next = random.nextInt(2000) + 3000;
                    handler.sendEmptyMessageDelayed(1, next);
                }
                break;
            }
        }
    };

    /**
     * Sets up the stars and starts both star loops. The fragment is added only on a fresh start,
     * because after a restore the fragment manager brings back the one it already had.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);

        initShootingStars();

        // The first big star runs after 1 s and the first small star after 4 s. By then the radar
        // width used to bound their start positions should have been measured.
        handler.sendEmptyMessageDelayed(0, 1000);
        handler.sendEmptyMessageDelayed(1, 4000);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new SonarScanFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message ends the self-rescheduling star loops, so the Handler no
        // longer uses the destroyed activity's views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
