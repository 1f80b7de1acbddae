/*
 * The discover tab is a fragment whose three buttons each open a separate screen: sonar search,
 * resource subscription hints and QR scanning. The click methods are wired by the generated
 * injector from their @OnClick annotations. BaseFragment takes the layout and title from the two
 * resource getters.
 */
package com.ixraren.cloudplay.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.BaseFragment;
import com.ixraren.cloudplay.ui.discover.QRCodeScanActivity;
import com.ixraren.cloudplay.ui.discover.ResSubscribeHintActivity;
import com.ixraren.cloudplay.ui.discover.SonarActivity;

public class DiscoverFragment extends BaseFragment {

  @Override
  public int getTitleResId() {
    return R.string.str_discover;
  }

  @OnClick(R.id.id_sonar_button)
  public void onSonarClick(View view) {
    Intent it = new Intent(getActivity(), SonarActivity.class);
    startActivity(it);
  }

  @OnClick(R.id.id_rss_button)
  public void onRssClick(View view) {
    Intent it = new Intent(getActivity(), ResSubscribeHintActivity.class);
    startActivity(it);
  }
  
  @OnClick(R.id.id_scan_button)
  public void onScanClick(View view) {
    Intent it = new Intent(getActivity(), QRCodeScanActivity.class);
    startActivity(it);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_discover;
  }

  @Override
  public boolean isBackEnabled() {
    return false;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getTitleBar().setBackVisible(false);
    // Opts the fragment into the options menu callbacks while the title bar's back button stays
    // hidden for this top-level tab.
    setHasOptionsMenu(true);
  }

}
