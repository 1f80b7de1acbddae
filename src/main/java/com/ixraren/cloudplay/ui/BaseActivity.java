package com.ixraren.cloudplay.ui;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.customview.ProgressHUD;
import com.ixraren.cloudplay.util.UmengAnalysisWrap;

public abstract class BaseActivity extends ActionBarActivity {

    boolean hasActionBar;
    TextView titleView;

    /**
     * The title comes from the manifest label resource of this activity. labelRes is 0 when there
     * is none, and setTitleRes then hides the title.
     */
    private void initActionBar() throws PackageManager.NameNotFoundException {
        ActionBar ab = getSupportActionBar();
        hasActionBar = ab != null;
        if (hasActionBar) {
            ab.b(false);
            ab.c(true);
            ab.a(R.layout.ab_layout);
            // titleView is only assigned when an action bar exists. Other methods read it only
            // behind the hasActionBar check.
            titleView = (TextView) ab.getCustomView().findViewById(R.id.title);

            setTitleRes(getPackageManager().getActivityInfo(getComponentName(),
                            PackageManager.GET_META_DATA)
                            .labelRes);
        }
    }

    public ProgressHUD showProgress(int messageResourceId) {
        return ProgressHUD.create(this, getString(messageResourceId), true, true, null);
    }

    /**
     * Does nothing without an action bar. A resid of 0 hides the title instead of setting it.
     */
    public void setTitleRes(int resid) {
        if (hasActionBar)
            if (resid != 0) {
                titleView.setText(resid);
                titleView.setVisibility(View.VISIBLE);
            } else titleView.setVisibility(View.GONE);
    }

    /**
     * A null or empty title hides the view. The previous text is left in place.
     */
    public void setTitle(final String title) {
        if (hasActionBar) {
            boolean hideTitle = TextUtils.isEmpty(title);
            if (!hideTitle)
                titleView.setText(title);
            titleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass is locked to portrait.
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
        UmengAnalysisWrap.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalysisWrap.onResume(this);
    }
}
