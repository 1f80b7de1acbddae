/*
 * Click handler for the fragment's bottom bar. When at least one site is checked it stores the
 * first-entry preference, opens the subscribed-sites screen and finishes the hint screen. With
 * none checked the click does nothing.
 */
package com.ixraren.cloudplay.ui;

import android.content.Intent;
import android.view.View;

import com.ixraren.cloudplay.util.UserConfig;

class ResSubscribeHintActivity$ResSubscribeFragment$1 implements View.OnClickListener {
    final ResSubscribeHintActivity$ResSubscribeFragment fragment;

    ResSubscribeHintActivity$ResSubscribeFragment$1(ResSubscribeHintActivity$ResSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.hasChecked) {
            UserConfig.putUserBooleanPref("isFirst_Enter_Rss", true);
            Intent intent = new Intent(fragment.getActivity(), ResSubscribeActivity.class);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }
    }
}
