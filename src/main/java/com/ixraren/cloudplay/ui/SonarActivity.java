/*
 * Runs a sonar-style scan screen: the activity loops two decorative sonar-icon animations, and its
 * fragment runs the actual scan. The static size fields are shared by both: the fragment's layout
 * callbacks fill screen and radar sizes, the activity's fill the icon widths, and the activity's
 * animations read them. In the fragment, the scan button starts the radar animation and a location
 * request. Only a location of type 161 triggers the search call, whose results appear as tappable
 * circles with a 30-second countdown before the UI resets. The scan distance is changed by buttons
 * or a horizontal swipe, and each level may show a blocking hint instead.
 */
package com.ixraren.cloudplay.ui;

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

import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.ScanInputInfo;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.param.SonarScanParam;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.ui.customview.CustomTranslateAnimation;
import com.ixraren.cloudplay.ui.customview.DistanceLabel;
import com.ixraren.cloudplay.ui.customview.NumberTextView;
import com.ixraren.cloudplay.ui.customview.RadarView;
import com.ixraren.cloudplay.util.UserConfig;
import com.ixraren.cloudplay.v3.RandomCircleView;
import com.ixraren.cloudplay.v3.SonarInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class SonarActivity extends SubPageActivity {
    private static final String TAG = SonarActivity.class.getSimpleName();

    ImageView leftSonarImage;
    ImageView rightSonarImage;
    /**
     * Static, so the fragment's layout callbacks and the activity's animation code share these
     * sizes; they stay zero until the matching layout callback has run.
     */
    static int screenWidth;
    static int leftIconWidth;
    static int rightIconWidth;
    static int radarWidth;
    static int radarHeight;
    CustomTranslateAnimation leftAnimation;
    CustomTranslateAnimation rightAnimation;

    Random random = new Random();
    /**
     * Message 0 drives the left icon and message 1 the right icon; each case reposts its own
     * message, so both loops run until onDestroy clears the queue.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Recomputes the left animation's start point before every run, so each pass
                    // starts at a new random spot.
                    initActionBar();
                    leftSonarImage.startAnimation(leftAnimation);
                    int delay0 = random.nextInt(10000) + 2000; //2000 ~ 12000ms
                    handler.sendEmptyMessageDelayed(0, delay0);
                    break;
                case 1:
                    prepareRightAnimation();
                    rightSonarImage.startAnimation(rightAnimation);
                    // nextInt(2000) gives 0..1999, so the next right pass comes 3000 to 4999 ms
                    // later.
                    int delay1 = random.nextInt(2000) + 3000; //3000 ~ 5000ms
                    handler.sendEmptyMessageDelayed(1, delay1);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The layout listeners are never removed, so the icon widths are re-read on every layout pass,
     * not just the first.
     */
    private void initViews() {
        leftSonarImage = (ImageView) findViewById(R.id.left_sonar_image);
        leftSonarImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                leftIconWidth = findViewById(R.id.left_sonar_image).getWidth();
            }
        });

        rightSonarImage = (ImageView) findViewById(R.id.right_sonar_image);
        rightSonarImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rightIconWidth = findViewById(R.id.right_sonar_image).getWidth();
            }
        });

    }

    public void initActionBar() {
        // nextInt needs a positive bound, so radarWidth must already exceed leftIconWidth when
        // this runs. With radarWidth 600 and leftIconWidth 100, left falls in 100..599.
        int left = random.nextInt(radarWidth - leftIconWidth) + leftIconWidth;
        if (leftAnimation == null) {
            leftAnimation = new CustomTranslateAnimation(left, -leftIconWidth, -leftIconWidth, left);
        } else {
            leftAnimation.setValues(left, -leftIconWidth, -leftIconWidth, left);
        }
        // The interpolator and duration are set again on every call, unlike the right animation,
        // which sets them only once.
        leftAnimation.setInterpolator(new AccelerateInterpolator());
        leftAnimation.setDuration(2000);
    }

    public void prepareRightAnimation() {
        // The range is -rightIconWidth up to radarWidth - 2*rightIconWidth - 1. With radarWidth
        // 600 and rightIconWidth 100, left falls in -100..399; with screenWidth 1080 and left 200,
        // rightStep is 880.
        int left = random.nextInt(radarWidth - rightIconWidth) - rightIconWidth;
        int rightStep = screenWidth - left;
        if (rightAnimation == null) {
            rightAnimation = new CustomTranslateAnimation(0, -rightStep, left, screenWidth + rightIconWidth);
            rightAnimation.setInterpolator(new AccelerateInterpolator());
            rightAnimation.setDuration(1000);
        } else {
            // Reuses the interpolator and 1000 ms duration set when the animation was first built.
            rightAnimation.setValues(0, -rightStep, left, screenWidth + rightIconWidth);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

        initViews();

        // Both loops read the static sizes set only by layout callbacks, so the first animations
        // are delayed 1 s and 4 s rather than started at once.
        handler.sendEmptyMessageDelayed(0, 1000);
        handler.sendEmptyMessageDelayed(1, 4000);

		// After a recreation, the fragment manager restores the existing fragment, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container_sonar, new SonarScanFragment())
					.commit();
		}
	}

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, stopping both self-reposting loops so they
        // cannot touch views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

	public static class SonarScanFragment extends Fragment implements View.OnClickListener, BDLocationListener{

		private TextView statusText;
		private ImageView pulseImage;
		private LinearLayout hintPanel;
		private ImageView scanButton;
        private TextView hintTitle;
		private TextView hintSubtitle;
		private Animation pulseAnimation;
		private RadarView radarView;
		private LinearLayout resultLayout;
		private RandomCircleView circleView;
		private int scanCount;
		private DistanceLabel distanceLabel;
        private NumberTextView countdownView;
        /**
         * Taken from the application instance, so this client is shared; onDestroy stops it and
         * drops this reference.
         */
        private LocationClient locationClient = CloudplayApplication.instance
                .locationClient;
        private ScanInputInfo scanInput;

		/**
		 * 设置圆圈列表的可见性
		 * @param show 可见
		 * @param spanList 列表数据
		 */
		private void setCircleItems(boolean show, final List<SonarInfo> spanList) {
			// Hiding tolerates a null circleView, but showing needs it already found by initViews.
			if (!show) {
				if (circleView != null) {
					circleView.setVisibility(View.GONE);
				}
			}else {
				circleView.setVisibility(View.VISIBLE);
				circleView.setItems(spanList);
				circleView.setOnItemClickListener(new RandomCircleView.IOnItemClickListener<List<SonarInfo>>() {
					@Override
					public void onItemClick(List<SonarInfo> object, int position) {
						// The listener captures the whole list, so the result page gets every item
						// plus the tapped position.
						openResultPage(spanList, position);
					}
				});
			}
		}
		
		private void openResultPage(List<SonarInfo> spanList, int position){
			Intent intent = new Intent(getActivity(), SonarScanResult.class);
			Bundle bundle = new Bundle();
			bundle.putInt("select_index", position);
			// The cast needs the runtime list to implement Serializable; otherwise it throws
			// ClassCastException before the page opens.
			bundle.putSerializable("sonar_list", (Serializable) spanList);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		/**
		 * 启动雷达屏摇动动画
		 */
		private void startScanAnimation(){
			//雷达扫描按钮设置为不可用
			scanButton.setClickable(false);
			// The method also sets scanCount to 6..10: Math.random() * 5 truncates to 0..4, then 6
			// is added. sendSearchRequest later sends this as the requested count.
			scanButton.setImageResource(R.drawable.btn_scanning);
			//雷达文本部分设置为不可见
			resultLayout.setVisibility(View.INVISIBLE);
			//微调部分设置为不可见
            distanceGroup.setVisibility(View.INVISIBLE);
			//设置雷达提示语
			setStatusText(R.string.sonar_in_arch);
			//设置搜索数量
			scanCount = (int)(Math.random() * 5) + 6;
            RelativeLayout.LayoutParams src_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The bottom margin is negative half the height difference. With radarHeight 800 and
            // pulseHeight 400 it is -200, pulling the radar 200 px below its parent's bottom edge.
            src_lp.setMargins(0, 0, 0, -(radarHeight - pulseHeight) / 2);
            radarView.setLayoutParams(src_lp);
            radarView.setVisibility(View.VISIBLE);
			radarView.startScan();
		}

        /**
         * Attached to the countdown: its start hides the radar, and its end undoes the result view
         * through resetScanUi.
         */
        private AnimatorListenerAdapter  countdownListener = new AnimatorListenerAdapter() {

          @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                hideRadar();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                //重置标题提示
                resetScanUi();
            }
        };

		/**
		 * Undoes both startScanAnimation and showResults. It is reached from the countdown end and
		 * from the error dialog's button.
		 */
		final void resetScanUi()
		{
		    //重置倒计时控件
            countdownView.setVisibility(View.GONE);
			//隐藏雷达圆列控件
			circleView.setVisibility(View.GONE);
			//雷达扫描按钮设置为可用
			scanButton.setImageResource(R.drawable.flat_btn_blue);
			// Re-enables the scan that startScanAnimation and showHint disable.
			scanButton.setClickable(true);
			//雷达文本可见
			resultLayout.setVisibility(View.VISIBLE);
			//微调显示
            distanceGroup.setVisibility(View.VISIBLE);
			//重置状态文本
			setStatusText(R.string.sonar_idel_1);
		}

		
		private void setStatusText(int resId ){
			statusText.setText(resId);
		}
		
		
		
		final boolean hasInvitedFriends() {
		    // Reads false until the flag has been stored for this user.
		    return UserConfig.getUserBooleanPref("_has_invited_friends", false);
		}
		
		
		

		
		/**
		 * 隐藏雷达屏，展示分局结果列表
		 */
		private void showResults(List<SonarInfo> spanList){
			//恢复扫描按钮图标
			scanButton.setImageResource(R.drawable.flat_btn_blue);
            //找朋友动画执行后重置UI
            startCountdown();
            //显示圆形列表
            setCircleItems(true, spanList);
            //隐藏说明文字
            resultLayout.setVisibility(View.INVISIBLE);
            //hide scanning area
            hideRadar();
		}
		
		/**
		 * 显示找朋友功能的提示语
		 */
		private void showHint(int descRes, int subDescRes){
			// While a hint shows, the scan button is disabled with its own image until
			// showIdleMessage enables it again.
			hintTitle.setText(descRes);
			hintSubtitle.setText(subDescRes);
			hintPanel.setVisibility(View.VISIBLE);
		    scanButton.setImageResource(R.drawable.flat_btn_login);
		    scanButton.setClickable(false);
		    
		}
		
		final void showIdleMessage(int statusTextId) {
	        setStatusText(statusTextId);
	        hintPanel.setVisibility(View.INVISIBLE);
	        scanButton.setImageResource(R.drawable.flat_btn_blue);
	        scanButton.setClickable(true);
		}
		
		final boolean isConfigEnabled() {
		    // Despite the method name, the check is the user's VIP status; level 2 needs it to
		    // scan without a hint.
		    return UserConfig.isVip();
		}

		
		private int pulseHeight;
		private RadioGroup distanceGroup;
		
		/**
		 * Writes the static screenWidth that the activity's right animation reads. Its layout
		 * listeners refresh the radar and pulse sizes on every layout pass.
		 */
		private void setupRadar() {
		    Point size = new Point();
		    getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		    screenWidth = size.x;
            radarView = (RadarView) getView().findViewById(R.id.radar_screen);
            radarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    radarHeight = getView().findViewById(R.id.radar_screen).getHeight();
                    radarWidth = getView().findViewById(R.id.radar_screen).getWidth();
                }
            });
            pulseImage = (ImageView) getView().findViewById(R.id.shining_light);
            radarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pulseHeight = getView().findViewById(R.id.shining_light).getHeight();
                }
            });
            pulseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse_shining_edge);
            // The pulse animation starts once here and is not restarted by any scan.
            pulseImage.startAnimation(pulseAnimation);

            scanButton = (ImageView) getView().findViewById(R.id.sonar_scan_button);
            scanButton.setOnClickListener(this);

            statusText = (TextView) getView().findViewById(R.id.status_hint);
            hintPanel = (LinearLayout) getView().findViewById(R.id.sonar_hint_panel);
            hintTitle = (TextView) getView().findViewById(R.id.sonar_hint_title);
            hintSubtitle = (TextView) getView().findViewById(R.id.sonar_hint_subtitle);
            countdownView =(NumberTextView) getView().findViewById(R.id.sonar_count_down);
		}

		/**
		 * 减少分局
		 */
		final void decreaseDistance() {
			// Safe to call before initViews has found the label; the call is then ignored.
			if (distanceLabel != null) {
				distanceLabel.decrease();
			}
		}

		/**
		 * 增加分局
		 */
		final void increaseDistance() {
			if (distanceLabel != null) {
				distanceLabel.increase();
			}
		}
		
		 /**
		  * Swipe state for the touch area: touchState is 0 after a press and 2 once the finger
		  * moves; touchDownX is where the press began.
		  */
		 private View touchArea;
		 int touchState;
         float touchDownX;
         
         
        private DistanceLabel.OnNumberChangedListener numberChangedListener;
		private void initViews() {
			//初始化圆形列表控件
			circleView = (RandomCircleView) getView().findViewById(R.id.sonar_real_results);

			//距离加减按钮的监听器
			getView().findViewById(R.id.sonar_decrement_button).setOnClickListener(this);
			getView().findViewById(R.id.sonar_increment_button).setOnClickListener(this);

			//分局标签
			distanceLabel = (DistanceLabel) getView().findViewById(R.id.distance_setting);

			resultLayout = (LinearLayout) getView().findViewById(R.id.sonar_sub_title);
			
			touchArea = getView().findViewById(R.id.touch_area);
			
			touchArea.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A swipe to the right raises the distance and one to the left lowers it. A
					// tap without any move, or a release at the same x, changes nothing.
					switch (event.getAction()) {
					  case MotionEvent.ACTION_DOWN:
						  touchState = 0;
						  touchDownX = event.getX();
						  break;
					  case MotionEvent.ACTION_MOVE:
						  touchState = 2;
						  break;
					  case MotionEvent.ACTION_UP:
						  if (2 == touchState) {
						      if (event.getX() > touchDownX) {
                                  increaseDistance();
                              } else if (event.getX() < touchDownX) {
                                  decreaseDistance();
                              }
						  }
						  break;
					  default:
					}
			        // Returning true consumes the press, which Android needs before it sends the
			        // later MOVE and UP events to this listener.
			        return true;
				}
			});
			
			//分局刻度变更监听器
			numberChangedListener = new DistanceLabel.OnNumberChangedListener() {
                @Override
                public void onLevelChanged(DistanceLabel.Level currentLevel) {
                    // distanceGroup is assigned only after this listener is installed, so level
                    // changes before that only skip the radio and hint updates.
                    if (distanceGroup != null) {
                        // Level 0 is always open. Level 1 needs the invited-friends flag and level
                        // 2 needs VIP, or a hint blocks scanning. Any other level changes nothing.
                        switch (currentLevel.getIntValue()) {
                        case 0:
                            distanceGroup.check(R.id.distance_10);
                            showIdleMessage(R.string.sonar_idel_1);
                            break;

                        case 1:
                            distanceGroup.check(R.id.distance_100);
                            if (!hasInvitedFriends()) {
                                showHint(R.string.sonar_hint_invite, R.string.sonar_hint_invite_subtitle);
                            } else {
                                showIdleMessage(R.string.sonar_idel_1);
                            }
                            break;

                        case 2:
                            distanceGroup.check(R.id.distance_1000);
                            if (!isConfigEnabled()) {
                                showHint(R.string.sonar_hint_vip, R.string.sonar_hint_vip_subtitle);
                            } else {
                                showIdleMessage(R.string.sonar_idel_1);
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onNumberChanged()
                {
                }
            };
			
			distanceLabel.setOnNumberChangedListener(numberChangedListener);
			distanceGroup = (RadioGroup) getView().findViewById(R.id.distance_group);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager attaches the returned view to the
			// container itself.
			return inflater.inflate(R.layout.fragment_sonar_scan,
					container, false);
		}

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			//扫描
			case R.id.sonar_scan_button:
	            startScan();
				break;
			//减少分局
			case R.id.sonar_decrement_button:
				decreaseDistance();
				break;
			//增加分局
			case R.id.sonar_increment_button:
				increaseDistance();
				break;
            default:
                break;
			}
		}

        /**
         * The request is not sent here; it waits for onReceiveLocation to deliver an accepted fix.
         */
        private void startScan(){
        	//启动扫描动画
        	startScanAnimation();
            //执行定位操作
            startLocation();
        }

        /**
         * 定位操作
         */
        private void startLocation() {
        	//如果定位没有被注册则执行定位操作
            if (!locationClient.isStarted()) {
                // If the shared client is already running, neither call is made and no listener is
                // added here.
                locationClient.registerLocationListener(this);
                locationClient.start();
            }
        }

        private void sendSearchRequest() {
        	//设置搜索请求参数（半径，数量）
            scanInput.setDistance(distanceLabel.getCurrentValue().longValue());
            scanInput.setCount(scanCount);

			// The anonymous TypeReference subclass keeps the full generic type, so fastjson can
			// parse the body as a list of SonarInfo.
			CBResponseHandler<List<SonarInfo>> responseHandler = new CBResponseHandler<List<SonarInfo>>(
                    new TypeReference<CBaseResponse<List<SonarInfo>>>() {}) {
                @Override
                public void onSuccess(List<SonarInfo> result)
                {
					//定位列表非空且为Attached状态
                    if (result!= null && isAdded()) {
                        showResults(result);
                    }
                }

                @Override
                public void onError(int code, String errorMessage)
                {
                    // Codes 83 and 84 map to specific messages; any other code shows the generic
                    // error.
                    int errorMsgResId = R.string.error_unknown;
                    switch (code){
                        case 83:
                            errorMsgResId = R.string.sonar_error_high_frequency;
                            break;
                        case 84:
                            errorMsgResId = R.string.sonar_error_over_daily_limit;
                            //need to mark a new record
                            UserConfig.markDailyRecord();
                            break;
                    }
                    if (isAdded()) {
                        showError(errorMsgResId);
                    }
                }
            };
            // The distance is narrowed from long to int. The last argument is the count picked in
            // showScanning.
            CloudAsyncClient.request("/usercloud/v1/search/sonarsearch", new SonarScanParam(
                    (int) scanInput.getDistance(), scanInput.getBDLocation()
                    .getLatitude(), scanInput.getBDLocation().getLongitude(),  scanCount), responseHandler);
        }

        //显示错误提示信息
		private void showError(int msgResId)
		{
			//隐藏雷达屏
			hideRadar();
			//显示错误提示
			CustomRemindDialog.show(getActivity(), R.string.title_warning, msgResId, new DialogInterface.OnClickListener()
			{
				// Dismissing the warning is the only path back to a usable scan button after an
				// error.
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					//重置标题提示
					resetScanUi();
				}
			});
        }
        
        /**
         * Show countdown controller
         */
        private void startCountdown() {
            //show countdown clock
            if (countdownView != null)
            {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setCurrentValue(30);
                countdownView.setTimeInterpolator(new LinearInterpolator());
                // Counts from 30 to 0 over 30000 ms with a linear interpolator, which is one unit
                // per second.
                countdownView.animateTo(0, 30000);
                countdownView.setAnimatorListenerAdapter(countdownListener);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregisters and stops the shared client, then drops the reference, so this fragment
            // can no longer use it.
            locationClient.unRegisterLocationListener(this);
            if (locationClient.isStarted())
            {
                locationClient.stop();
            }
            locationClient = null;
        }

        /**
         * 隐藏雷达屏
         */
        final void hideRadar(){
			if (radarView != null)
			{
				radarView.setVisibility(View.GONE);
			}
		}
        
        @Override
        public void onReceiveLocation(BDLocation arg0) {
            // Any other location type is ignored, and the client keeps running until an accepted
            // fix arrives.
            if((null != arg0) && (161 == arg0.getLocType())){
                // Created once and reused, so later scans overwrite the stored location rather
                // than allocate a new input.
                if(null == scanInput){
                    scanInput = new ScanInputInfo();
                }
                scanInput.setBDLocation(arg0);
                //停止定位
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
                
                sendSearchRequest();
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            // getView() is non-null only from here on, and both setup methods look up their views
            // through it.
            super.onViewCreated(view, savedInstanceState);
            initViews();
            setupRadar();
        }
	}
}
