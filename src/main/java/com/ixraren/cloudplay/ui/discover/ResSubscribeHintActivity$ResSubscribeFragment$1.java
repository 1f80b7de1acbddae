/*
 * Click handler for the subscribe footer. When at least one site is checked, it records in
 * preferences that the first subscribe step is done, opens ResSubscribeActivity and finishes the
 * hint screen.
 */
package com.ixraren.cloudplay.ui.discover;

import android.content.Intent;
import android.view.View;

import com.ixraren.cloudplay.utils.UserConfig;

class ResSubscribeHintActivity$ResSubscribeFragment$1 implements android.view.View.OnClickListener {
    final ResSubscribeHintActivity$ResSubscribeFragment fragment;
    
    ResSubscribeHintActivity$ResSubscribeFragment$1(ResSubscribeHintActivity$ResSubscribeFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // Taps are ignored while no site is checked; the footer shows this state in gray text.
        if (fragment.hasCheckedSite) {
            UserConfig.getInstance(fragment.getActivity()).putBooleanPreference(UserConfig.firstEnterRssKey, true);
            Intent intent = new Intent(fragment.getActivity(), com.ixraren.cloudplay.ui.discover.ResSubscribeActivity.class);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }
    }
}
