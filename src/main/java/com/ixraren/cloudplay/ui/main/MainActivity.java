/*
 * The app's main screen: a bottom radio-group tab bar swaps the cloud list, discover and profile
 * fragments in one container. An options menu item opens a pop-up menu, and that menu's item
 * clicks go to the cloud list fragment. onCreate fixes the setup order: injection fills tabBar and
 * anchor, initFragments creates the pop-up menu and the first fragment, and only then can
 * bindListeners attach listeners to both. Back presses go first to the visible fragment; otherwise
 * a second press within two seconds is needed to leave.
 */
package com.ixraren.cloudplay.ui.main;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CMenuItem;
import com.ixraren.cloudplay.tasks.DetectUpgradeTask;
import com.ixraren.cloudplay.ui.base.BaseActivity;
import com.ixraren.cloudplay.ui.base.BaseFragment;
import com.ixraren.cloudplay.utils.BipUtil;
import com.ixraren.cloudplay.widget.CPopMenu;
import com.ixraren.common.util.Misc;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
  private static final String TAG = MainActivity.class.getSimpleName();

  @InjectView(R.id.id_tab_bar_group)
  RadioGroup tabBar;

  CPopMenu<CMenuItem> popMenu;

  @InjectView(R.id.id_menu_anchor)
  View anchor;

  private FragmentManager fragmentManager;
  private CloudListFragment cloudFragment;
  private BaseFragment discoverFragment;
  private BaseFragment profileFragment;
  private long lastBackPressTime;
  private boolean backPressedOnce = false;
  private BaseFragment currentFragment = null;
  
  /**
   * menuTitles, menuIcons and menuActions are parallel arrays read at the same index, so they must
   * keep the same length; the loop is bounded by menuTitles, and a shorter icons or actions array
   * would throw.
   */
  private final int[] menuTitles = {
	      R.string.menu_new_folder, R.string.menu_upload, R.string.str_qr_scan
	  };
	  private final int[] menuIcons = {
	      R.drawable.ic_new_folder, R.drawable.cloud_upload_normal, R.drawable.ic_scan
	  };

	  // actions: new folder, upload, QR scan
	  private final int[] menuActions = { 0,
		  1, 2
	  };
  
  private void showPopMenu(View dom) {
		if (null != popMenu && !popMenu.isShowing()) {
			popMenu.show(dom);
		}
	}
  
  private void initFragments() {
    fragmentManager = getFragmentManager();
    // After recreation, the fragment manager may still hold the cloud fragment under its tag; it
    // is reused rather than added again, and getCloudFragment creates a new one only when none was
    // found.
    cloudFragment = (CloudListFragment) fragmentManager.findFragmentByTag("cloud_fragment");
    // This also guarantees cloudFragment is non-null before bindListeners registers it as the menu
    // listener.
    currentFragment = getCloudFragment();
    if (fragmentManager.findFragmentByTag("cloud_fragment") == null) {
      fragmentManager.beginTransaction().replace(R.id.contentContainer,
          getCloudFragment(), "cloud_fragment").commit();
    }
    
	popMenu=new CPopMenu<CMenuItem>(this);
    initPopMenuItems();
    progressLayout = (LinearLayout)findViewById(R.id.app_progress);
	progressText = (TextView)findViewById(R.id.app_progress_text);
	setLoadingVisible(false,true);
  }

  private void bindListeners() {
    tabBar.setOnCheckedChangeListener(this);
    popMenu.setOnCMenuItemClickListener(cloudFragment);
  }

  private void initPopMenuItems() {
	  //build menu
	    for(int i = 0; i < menuTitles.length; i++) {
	      CMenuItem item = new CMenuItem();
	      item.setName(getString(menuTitles[i]));
	      item.setIcon(menuIcons[i]);
	      item.setAction(menuActions[i]);
	      popMenu.addItem(item);
	    }
	  }

	  private void registerWeChat() {
	 // 将该app注册到微信
	 String api_key = Misc.getApplicationInfo(this).metaData.getString("com.tencent.mm.API_KEY");
	 IWXAPI api = WXAPIFactory.createWXAPI(this, api_key, true);
	 api.registerApp(api_key);
	}
	  
	private LinearLayout progressLayout = null;
	private TextView progressText = null;

	/**
	 * Both progress views must already be looked up; the text shows only when show and cancelable
	 * are both true, so (true, false) shows the layout with its text hidden.
	 */
	public void setLoadingVisible(boolean show, boolean cancelable) {
		progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		progressText.setVisibility(show && cancelable ? View.VISIBLE : View.GONE);
	}
  
  public void setBottomBarVisible(boolean visible) {
    if(tabBar!=null) tabBar.setVisibility(visible?View.VISIBLE:View.GONE);
  }

  /**
   * Each of the three getters creates its fragment only while the field is null and returns the
   * same instance afterwards, so tab switches reuse it.
   */
  public BaseFragment getCloudFragment() {
    if (cloudFragment == null) {
      cloudFragment = new CloudListFragment();
    }
    return cloudFragment;
  }

  public BaseFragment getProfileFragment() {
    if (profileFragment == null) {
      profileFragment = new ProfileFragment();
    }
    return profileFragment;
  }

  public BaseFragment getDiscoverFragment() {
    if (discoverFragment == null) {
      discoverFragment = new DiscoverFragment();
    }
    return discoverFragment;
  }

  @Override
  public void onBackPressed() {
    // A fragment that returns true from handleBackPressed has consumed the press, and nothing else
    // happens.
    if(currentFragment!=null && currentFragment.handleBackPressed()){
    }else{
      // For example, a press at time t shows the toast and records t. Another press at t + 1500 ms
      // reports the launch through BipUtil and leaves. A press at t + 2500 ms instead restarts the
      // window and shows the toast again.
      if (backPressedOnce && (lastBackPressTime != 0)&&
         ((System.currentTimeMillis() - lastBackPressTime) <= 2000)) {
          BipUtil.reportLaunch(this);
          super.onBackPressed();
      } else {
          lastBackPressTime = System.currentTimeMillis();
          backPressedOnce = true;
          Toast.makeText(this,
              getString(R.string.str_press_back_again_then_exit),
              Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // A transaction is begun on every change but committed only when the target tag is absent.
    // currentFragment is updated either way, so back presses follow the selected tab.
    FragmentTransaction trans = fragmentManager.beginTransaction();
    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    // The pop-up menu's entries act on the cloud list, so it is offered on the cloud tab only.
    getTitleBar().setMenuVisible(checkedId == R.id.tab_button_cloud);
    switch (checkedId) {
      case R.id.tab_button_cloud:
        if (fragmentManager.findFragmentByTag("cloud_fragment") == null) {
          trans.replace(
              R.id.contentContainer, getCloudFragment(), "cloud_fragment").commit();
        }
        currentFragment = getCloudFragment();
        break;
      case R.id.tab_button_discover:
        if (fragmentManager.findFragmentByTag("resource_fragment") == null) {
          trans.replace(R.id.contentContainer, 
          		getDiscoverFragment(), 
          		"resource_fragment")
          	.commit();
        }
        currentFragment = getDiscoverFragment();
        break;
      case R.id.tab_button_more:
        if (fragmentManager.findFragmentByTag("profile_fragment") == null) {
          trans.replace(
          		R.id.contentContainer, 
          		getProfileFragment(), 
          		"profile_fragment")
          	.commit();
        }
        currentFragment = getProfileFragment();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_main);
    // Injection must run first: bindListeners uses the injected tabBar together with the popMenu
    // and cloudFragment that initFragments sets.
    ButterKnife.inject(this);
    initFragments();
    bindListeners();
    registerWeChat();
    CloudplayApplication.instance.initDownloader();
    new DetectUpgradeTask(this,null).execute();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    switch (item.getItemId()) {
      // The pop-up is anchored to the injected anchor view; other items go to the superclass, and
      // its result is returned.
      case R.id.action_menu:
        showPopMenu(anchor);
        break;
      default:
        ret = super.onOptionsItemSelected(item);
        break;
    }
    return ret;
  }
}
