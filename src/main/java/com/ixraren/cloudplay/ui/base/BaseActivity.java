/*
 * Base activity that locks the screen to portrait, replaces the support action bar title with a
 * custom layout, and reports pause and resume to the analytics wrapper. onCreate calls
 * initActionBar, which records whether an action bar exists, installs ab_layout and sets its title
 * from the activity's manifest label. Later title calls act only when a bar exists.
 * TitleBar.setMenuVisible stores a flag and invalidates the menu, and onPrepareOptionsMenu reads
 * that flag and clears the menu when it is false.
 */
package com.ixraren.cloudplay.ui.base;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.UmengAnalysisWrap;
import com.ixraren.cloudplay.widget.ProgressHUD;

public abstract class BaseActivity extends ActionBarActivity {

    /**
     * The action bar's back button and menu, as the pages switch them.
     */
    public class TitleBar {
        /**
         * True by default, so the menu appears until a page hides it.
         */
        boolean menuVisible = true;

        public void setBackVisible(boolean visible) {
            if (hasActionBar) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
            }
        }

        public void setMenuVisible(boolean visible) {
            menuVisible = visible;
            supportInvalidateOptionsMenu();
        }
    }

    boolean hasActionBar;
    TextView titleView;
    private final TitleBar titleBar = new TitleBar();

    /**
     * labelRes is 0 when the activity declares no label of its own, and setTitleRes then hides the
     * title view.
     */
    private void initActionBar() throws PackageManager.NameNotFoundException {
        ActionBar ab = getSupportActionBar();
        hasActionBar = ab != null;
        if (hasActionBar) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setCustomView(R.layout.ab_layout);
            titleView = (TextView) ab.getCustomView().findViewById(R.id.title);

            setTitleRes(getPackageManager().getActivityInfo(getComponentName(),
                            PackageManager.GET_META_DATA)
                            .labelRes);
        }
    }

    public ProgressHUD showProgressHUD(int messageResourceId) {
        return ProgressHUD.showHud(this, getString(messageResourceId), true, true, null);
    }

    /**
     * A resource id of 0 hides the title and does not set empty text.
     */
    public void setTitleRes(int resid) {
        if (hasActionBar)
            if (resid != 0) {
                titleView.setText(resid);
                titleView.setVisibility(View.VISIBLE);
            } else titleView.setVisibility(View.GONE);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one hides the title and keeps
     * the old text.
     */
    public void setTitleText(final String title) {
        if (hasActionBar) {
            boolean hideTitle = TextUtils.isEmpty(title);
            if (!hideTitle)
                titleView.setText(title);
            titleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        }
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing before calling super lets a hidden menu stay empty each time the menu is
        // prepared again.
        if (!titleBar.menuVisible) {
            menu.clear();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            initActionBar();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalysisWrap.pauseAnalysis(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalysisWrap.resumeAnalysis(this);
    }
}
