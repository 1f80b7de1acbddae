/*
 * Builds a side menu that shows the user's avatar, VIP badge, storage usage, unread inbox count
 * and unsubmitted invite-code count, and opens other screens from its buttons. Setup happens in
 * onActivityCreated, which wires views and listeners, builds the avatar popup and sends an
 * encrypted user-info request whose decoded reply parseUserInfo turns into the avatar image and
 * badge. Each onResume runs refreshCounts, which requests the unread count and storage sizes and
 * reads locally stored invite codes. Server results are also written to UserConfig, so the next
 * start shows the last known values before new replies arrive. The avatar popup starts camera or
 * gallery pickers on the host activity, so their results go to that activity.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.UserInfo;
import com.ixraren.cloudplay.bean.VerCode;
import com.ixraren.cloudplay.bean.VerCodeWrap;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.CpUserInfo;
import com.ixraren.cloudplay.ui.discover.ResSubscribeActivity;
import com.ixraren.cloudplay.ui.discover.ResSubscribeHintActivity;
import com.ixraren.cloudplay.ui.discover.SonarActivity;
import com.ixraren.cloudplay.ui.more.GuideTaskActivity;
import com.ixraren.cloudplay.ui.more.InBoxActivity;
import com.ixraren.cloudplay.ui.more.InvitingActivity;
import com.ixraren.cloudplay.ui.more.SettingsActivity;
import com.ixraren.cloudplay.ui.customview.CloudProgressBar;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.BaseVersionChecker;
import com.ixraren.common.StringUtil;
import com.ixraren.common.util.CryptogramHelper;
import com.ixraren.common.util.DESUtil;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RightMenuFragment extends Fragment implements OnClickListener {

    ImageView avatarView;
    FrameLayout overlayView;
    Uri photoUri;
    /**
     * Static, so the file chosen by the most recent camera pick is shared by every instance of
     * this fragment and still readable through getPhotoFile.
     */
    static File photoFile;
    PopupWindow popupWindow;
    public Button cancelButton;
    TextView usedSpaceText;
    Activity activity;
    CloudProgressBar spaceProgressBar;
    TextView spacePercentText;
    DisplayImageOptions avatarOptions;
    ImageView vipIcon;

    private TextView taskCountText;
    TextView unreadCountText;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflating with a null parent means the root view gets no layout params from the
		// container.
		return inflater.inflate(R.layout.right_menu_content, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the activity, which also searches this fragment's own view
		// tree, so ids must be unique across the whole screen.
		activity = getActivity();
		
		TextView nickNameText = (TextView) activity.findViewById(R.id.nick_name);
		nickNameText.setText(UserConfig.getInstance(activity).getUserName());
		
		avatarView = (ImageView) activity.findViewById(R.id.avatar);
		// The listener only runs after this method returns, so overlayView and popupWindow, set
		// below, are in place by the time it fires.
		avatarView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    overlayView.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(avatarView, Gravity.BOTTOM, 0, 0);
                }
            }
            
        });
		overlayView = (FrameLayout) activity.findViewById(R.id.overlay);
		// Must run before any avatar tap can show the popup; the click listener skips showing when
		// popupWindow is still null.
		initPopupMenu();
		vipIcon = (ImageView) activity.findViewById(R.id.vip_icon);
		
		RelativeLayout settingsButton = (RelativeLayout) activity.findViewById(R.id.settings);
		settingsButton.setOnClickListener(this);
		
		spaceProgressBar = (CloudProgressBar) activity.findViewById(R.id.space_progress_bar);
		spacePercentText = (TextView) activity.findViewById(R.id.space_percent_text);
		
		View contentView =  getView();
		View inboxContainer = contentView.findViewById(R.id.inbox_container);
		inboxContainer.setOnClickListener(this);
		View goodTaskButton = contentView.findViewById(R.id.good_task_btn);
		goodTaskButton.setOnClickListener(this);
		View inviteFriendButton = contentView.findViewById(R.id.invite_friend_btn);
		inviteFriendButton.setOnClickListener(this);
        View sonarButton = contentView.findViewById(R.id.sonar_btn);
        sonarButton.setOnClickListener(this);
		View resSubscribeButton = contentView.findViewById(R.id.res_subscribe_btn);
		resSubscribeButton.setOnClickListener(this);

		
		taskCountText = (TextView) activity.findViewById(R.id.task_count_text);
		unreadCountText = (TextView) activity.findViewById(R.id.unread_count_text);
		// Shows the cached unread count at once; refreshCounts replaces it when the server
		// answers.
		unreadCountText.setText(this.formatCountText(UserConfig.getInstance(activity).getIntPreference("_inbox_unread_count", 0)));
		this.requestUserInfo();
	}
				
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		// Only delegates to the superclass; camera and gallery picks are started on the activity,
		// so their results arrive at the activity rather than here.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		
	}
	
	/**
	 * 获取用户信息接口
	 */
	private void requestUserInfo (){
		// Any failure while building or sending the request, including a missing resource, falls
		// back to the default face image with the VIP icon shown.
		try {
		int versionCode;
			versionCode = BaseVersionChecker.getPackageInfo2(activity).versionCode;
	 
		RequestParams params = new RequestParams();
		
		// The stored credentials and the app version code go as form fields to the URL from string
		// resources, with a 20 second timeout.
		params.put("username", UserConfig.getInstance(activity).getUserName());
		params.put("password", UserConfig.getInstance(activity).getPassword());
	 	params.put("from", "acp");
		params.put("version", versionCode+"");
		params.put("format", "json");
		String url = activity.getResources().getString(R.string.url_get_userinfo);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20000);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode,
					String content) {
				
				// An empty body or this exact JSON parse error body is skipped and leaves the
				// avatar as it is; any other body is taken as encrypted and decrypted before
				// parsing.
				if (!StringUtil.isEmpty(content)
						&& !content.equals("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}")) {
					try {
						UserInfo userInfo;
						userInfo = parseUserInfo(CryptogramHelper.decrypt(content, "YOUR_DES_KEY", DESUtil.hexToBytes("YOUR_DES_IV")));
						// The display options are built once per fragment and reused;
						// RoundedBitmapDisplayer with radius 1000 rounds any avatar smaller than
						// that into a circle.
						if(avatarOptions==null){
							avatarOptions = new DisplayImageOptions.Builder()
					 	 	.displayer(new RoundedBitmapDisplayer(1000))
					 	 	.showImageForEmptyUri(R.drawable.face)
					 	 	.showImageOnFail(R.drawable.face)
					 	 	.cacheInMemory(true)
					 	 	.cacheOnDisc(true)
					 	 	.bitmapConfig(Bitmap.Config.RGB_565)
					 	 	.build();
						}
						// userInfo is null when the decrypted reply has a non-zero errorCode, and
						// then the views stay unchanged.
						if(userInfo!=null){
							com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(userInfo.getFacePic(), avatarView, avatarOptions);
							// The VIP icon is shown for viptype 0 and hidden for every other
							// value, including -1, which parseUserInfo sets when no viptype is
							// present.
							if (userInfo.getViptype() == 0) {
								vipIcon.setVisibility(View.VISIBLE);
							} else {
								vipIcon.setVisibility(View.INVISIBLE);
							}
						}
					} catch (JSONException e) {
						avatarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.face));
						vipIcon.setVisibility(View.VISIBLE);
					} catch(Exception e){
						avatarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.face));
						vipIcon.setVisibility(View.VISIBLE);
					}
				}
				
				super.onSuccess(statusCode, content);
			}
			

			@Override
			public void onFailure(Throwable error,String content) {
				// getResources needs the fragment to be attached, so a failure that arrives after
				// detach returns before touching resources or views.
				if(!isAdded()){
					return;
				}
				avatarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.face));
				vipIcon.setVisibility(View.VISIBLE);
				super.onFailure(error, content);
			}

	
		});
		} catch (Resources.NotFoundException e) {
			avatarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.face));
			vipIcon.setVisibility(View.VISIBLE);
		}catch (Exception e) {
			avatarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.face));
			vipIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化设置PopMenu菜单
	 */
	private void initPopupMenu() {
		LayoutInflater mLayoutInflater = activity.getLayoutInflater();
		final View img_layout = mLayoutInflater.inflate(
				R.layout.popup_avatar_choice, null);
		// The trailing true makes the popup focusable, so it takes key and touch focus while
		// shown; with outside touch enabled, a tap outside dismisses it.
		popupWindow = new PopupWindow(img_layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.take_photo_anim);
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.getContentView().setFocusable(true);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Every dismissal path, whether a menu item, cancel or an outside tap, hides the
				// dim overlay that the avatar click made visible.
				overlayView.setVisibility(View.INVISIBLE);
			}

		});
		LinearLayout item = (LinearLayout) img_layout
				.findViewById(R.id.item_popupwindows_camera);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent imageCaptureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// createPhotoPath makes the storage folder if it is missing, and the camera is
				// told to write its full image to that file through EXTRA_OUTPUT.
				String path = createPhotoPath();
				photoFile = new File(path);
				photoUri = Uri.fromFile(photoFile);
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// Request code 1 marks a camera capture and 2 below marks a gallery pick; both
				// results go to the host activity's onActivityResult.
				activity.startActivityForResult(imageCaptureIntent,
						1);
			}
		});

		item = (LinearLayout) img_layout
				.findViewById(R.id.item_popupwindows_album);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				photoPickerIntent.setType("image/*");
				Intent chooserIntent = Intent.createChooser(photoPickerIntent,
						null);
				activity.startActivityForResult(chooserIntent,
						2);
			}
		});

		cancelButton = (Button) img_layout
				.findViewById(R.id.popupwindow_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();

				}
			}

		});
	}

	private String createImageFileName() {
		Date now = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so a shot taken at 14:05:09 on a date like 2020-03-01
		// becomes IMG_20200301_140509.jpg; two shots in the same second get the same name.
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(now) + ".jpg";
	}

	/**
	 * Returns the static file from the last camera pick, or null if the camera item was never
	 * tapped.
	 */
	public File getPhotoFile() {
		return photoFile;
	}

	/**
	 * Draws an opaque rounded rectangle, then draws the source with SRC_IN so only its pixels
	 * inside that shape are kept; the corners stay transparent in the ARGB_8888 result.
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap, float roundPx) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return result;
	}

	public String createPhotoPath() {
		// The path sits under the external storage root; mkdirs creates any missing parent folders
		// and its result is not checked.
		String storePath = Environment.getExternalStorageDirectory()
				+ File.separator + "pptv-cloudplay" + File.separator
				+ "face_pic";

		File file = new File(storePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		return storePath + File.separator + createImageFileName();

	}

	/**
	 * 解析头像地址
	 * 
	 * @throws JSONException
	 */
	static UserInfo parseUserInfo(String resultstr) throws JSONException {
		// The reply nests JSON inside strings: result, userprofile and vipinfo are each read as
		// strings and parsed again, and any missing key or bad text throws JSONException.
		JSONObject jObject = new JSONObject(resultstr);
		if (jObject.getInt("errorCode") == 0) {
			UserInfo userInfo = new UserInfo();
			JSONObject userinfoResult = new JSONObject(
					jObject.getString("result"));
			String userprofile = userinfoResult.getString("userprofile");
			JSONObject userinfoJson = new JSONObject(userprofile);
			String faceUrl = userinfoJson.getString("facepic");
			// The face URL arrives URL-encoded; the one-argument decode uses the platform default
			// charset, and only a non-empty result is cached in UserConfig.
			faceUrl = URLDecoder.decode(faceUrl);
			userInfo.setFacePic(faceUrl);
			if(!TextUtils.isEmpty(faceUrl)){
				UserConfig.getInstance(CloudplayApplication.instance).setFaceImg(faceUrl);//本地存也头像
			}
			// 处理VIP
			if (userinfoResult.has("vipinfo")) {
				String vipinfo = userinfoResult.getString("vipinfo");
				JSONObject vipObject = new JSONObject(vipinfo);
				if (vipObject.has("viptype")) {
					int type = vipObject.getInt("viptype");
					userInfo.setViptype(type);
					// isvalid is required whenever viptype exists; only the value 1 stores the VIP
					// flag as true, and any other value stores false.
					int isvalid = vipObject.getInt("isvalid");
					UserConfig.getInstance(CloudplayApplication.instance).setVip((isvalid == 1));  // 存入VIP是否有效
				} else {
					userInfo.setViptype(-1); // 非VIP
				}
			} else {
				userInfo.setViptype(-1); // 非VIP
			}
			return userInfo;
		}
		return null;
	}

    public static List<VerCode> parseVerCodes(String result) {
        // Returns null for empty input, which countUnsubmitted treats as zero codes.
        if(TextUtils.isEmpty(result))
            return null;
        
        // The stored text is parsed into a wrapper holding a map of codes; only the values are
        // kept, in the map's own iteration order, and the keys are dropped.
        VerCodeWrap<Map<String, VerCode>> test = JSON.parseObject(result, new TypeReference<VerCodeWrap<Map<String, VerCode>>>(){});
        final Map<String, VerCode> map = test.getMap();
        final List<VerCode> list = new ArrayList<VerCode>(map.size());
        for(final Map.Entry<String, VerCode> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }
    
    /**
     * Counts codes whose is_submit flag is false; for three codes with one submitted the result is
     * 2.
     */
    public int countUnsubmitted(List<VerCode> verCodes) {
        int total = 0;
        if(verCodes != null && !verCodes.isEmpty()) {
            for(final VerCode code : verCodes) {
                if (!code.isIs_submit()) {
                    total++;
                }
            }
        }
        return total;
    }
    
    public void setAvatar(final Bitmap bitmap) {
        // A radius of half the width turns a square bitmap into a circle; a non-square bitmap gets
        // rounded ends instead.
        Bitmap roundedBitmap = getRoundedBitmap(bitmap, bitmap.getWidth() / 2);
        avatarView.setImageDrawable(new BitmapDrawable(roundedBitmap));
    }
    
    /**
     * 将字节数格式化为 GB/MB/KB/B
     */
    public String formatSize(long size) {
        // Integer division truncates toward the largest fitting unit: 1536 gives 1KB, 5,000,000
        // gives 4MB, and 3,221,225,472 gives 3GB.
        if (size / (1024 * 1024 * 1024) > 0) {
            return size / (1024 * 1024 * 1024) + "GB";
        } else if (size / (1024 * 1024) > 0) {
            return size / (1024 * 1024) + "MB";
        } else if (size / 1024 > 0) {
            return size / 1024 + "KB";
        } else {
            return size + "B";
        }
    }
    
    private String formatCountText(int count) {
        // The count is placed between two string resources, the same prefix used for the task
        // count text.
        return getString(R.string.leftbar_crossleft) + count + getString(R.string.number_format_unit);
    }
    
	@Override
	public void onResume() {
		// Counts are refreshed on every return to the screen, before the superclass resume runs.
		refreshCounts();
		super.onResume();
	}

    public void refreshCounts() {
        // Skips all work while the fragment is detached, since getString and the activity field
        // are needed below.
        if(isAdded()) {
            final BaseAuthParam userInfo = new BaseAuthParam();
            CloudAsyncClient.requestUnreadCount((RequestParams) userInfo, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // The reply can arrive after the fragment is detached, so the views and
                    // preferences are only touched while it is still added.
                    if(!isAdded()) {
                        return;
                    }
                    final CBaseResponse<Integer> response = JSON.parseObject(result, new TypeReference<CBaseResponse<Integer>>(){});
                    if(response.isOK()) {
                        // The new count is cached in preferences so the next onActivityCreated can
                        // show it before any request finishes.
                        final int unreadCount = response.getResult();

                        UserConfig.getInstance(activity).putIntPreference("_inbox_unread_count", unreadCount);

                        unreadCountText.setText(String.valueOf(formatCountText(unreadCount)));
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
            
            CloudAsyncClient.requestCpUserInfo(userInfo, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String result) {
                    final CBaseResponse<CpUserInfo> response = JSON.parseObject(result, new TypeReference<CBaseResponse<CpUserInfo>>(){});
                    if(response.isOK()) {
                        final CpUserInfo userInfo = response.getResult();
                        // The sizes are stored first and then read back, so the text and bar show
                        // what UserConfig returns for the new values.
                        UserConfig.getInstance(activity).setUsedSize(userInfo.getUsedSize());
                        UserConfig.getInstance(activity).setSpaceSize(userInfo.getSpaceSize());
                        
                        final long usedSize = UserConfig.getInstance(activity).getUsedSize();
                        final long spaceSize = UserConfig.getInstance(activity).getSpaceSize();
                        
                        int percentValue = 0;
                        // A zero total gives 0 percent instead of dividing by zero; for 300 used
                        // of 1200 the percent is 30000 / 1200 = 25.
                        if(spaceSize != 0) {
                            percentValue = (int)((usedSize * 100) / spaceSize);
                        }
                        
                        spacePercentText.setText(percentValue + "%");
                        // Looked up on each reply because this field is not set in
                        // onActivityCreated.
                        usedSpaceText = (TextView) activity.findViewById(R.id.used_space_text);
                        usedSpaceText.setText(formatSize(usedSize) + "/" + formatSize(spaceSize));
                        spaceProgressBar.setProgress(percentValue);
                        
                    }
                }
            });
            
            
            // Uses only locally stored invite codes, so this count is set at once and needs no
            // network reply.
            final List<VerCode> verCodes = parseVerCodes(UserConfig.getInstance(activity).getAllInviteCodes());
            taskCountText.setText(getString(R.string.leftbar_crossleft) + countUnsubmitted(verCodes) + getString(R.string.leftbar_unit_one));
        }
    } 
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.settings:
            final Intent settingsIntent = new Intent(activity, SettingsActivity.class);
            // Started on the activity with request code 0, so its result reaches the activity,
            // followed by a custom vertical fade transition.
            activity.startActivityForResult(settingsIntent, 0);
            activity.overridePendingTransition(R.anim.activity_fade_y_forward_in,R.anim.activity_fade__y_forward_out); 
            
            break;
        case R.id.res_subscribe_btn:
			// The hint screen opens while the isFirst_Enter_Rss preference is false, its default,
			// and the subscription list opens once it is true.
			if (UserConfig.getInstance(activity).getBooleanPreference("isFirst_Enter_Rss", false)) {
				Intent rss = new Intent(activity, ResSubscribeActivity.class);
				startActivity(rss);
			} else {
				Intent rssHint = new Intent(activity, ResSubscribeHintActivity.class);
				startActivity(rssHint);
			}
            break;
        case R.id.sonar_btn:
            startActivity(new Intent(activity, SonarActivity.class));
            break;
        case R.id.good_task_btn:
            final Intent taskIntent = new Intent(activity, GuideTaskActivity.class);
            // Started from the fragment, so its result comes back to this fragment's
            // onActivityResult, which only passes it to the superclass.
            startActivityForResult(taskIntent, 0);
            break;
        case R.id.invite_friend_btn:
            final Intent inviteIntent = new Intent(activity, InvitingActivity.class);
            startActivity(inviteIntent);
            break;
        case R.id.inbox_container:
            final Intent inboxIntent = new Intent(activity, InBoxActivity.class);
            startActivity(inboxIntent);
            break;
        default:
            break;
        }
    }
}
