/*
 * Holds the invite text for the code chosen last and sends it when a share button in the popup is
 * tapped. prepareShareText must run before the popup is shown. onClick then sends to WeChat or SMS
 * according to the button id, and afterwards dismisses the popup for any button, cancel included.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.Activity;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpInvitingCodeBean;
import com.ixraren.cloudplay.utils.ShareUtil;
import com.ixraren.cloudplay.utils.UserConfig;

class InvitingCodeFragment$ShareListener implements View.OnClickListener {
    private String shareText;
    private CpInvitingCodeBean selectedCode;
    final InvitingCodeFragment fragment;

    InvitingCodeFragment$ShareListener(InvitingCodeFragment fragment) {
        this.fragment = fragment;
    }

    public void prepareShareText(CpInvitingCodeBean codeBean) {
        selectedCode = codeBean;
        final Activity context = fragment.getActivity();
        shareText = String.format("%s %s %s%s %s",
                UserConfig.getInstance(fragment.getActivity()).getUserName(),
                context.getString(R.string.str_invite_prefix),
                selectedCode.getCode(), context.getString(R.string.str_invite_suffix),
                context.getString(R.string.str_google_play));
    }

    @Override
    public void onClick(View v) {
        // Until a code has been prepared, clicks do nothing at all, and the popup is not dismissed
        // either.
        if (null == selectedCode) {
            return;
        }
        switch (v.getId()) {
        case R.id.share_wechat_img_buton:
            ShareUtil.shareToWeChatIfAvailable(fragment.getActivity(), shareText);
            break;
        case R.id.share_message_img_button:
            ShareUtil.shareBySms(fragment.getActivity(), shareText);
            break;
        default:
            break;
        }
        fragment.dismissSharePopup();
    }
}
