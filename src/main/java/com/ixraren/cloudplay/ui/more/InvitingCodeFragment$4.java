/*
 * Handles taps, row types and swipe actions for the invite-code list. A tap on a code row opens
 * the fragment's share popup, resolveItemType tells the list which rows may swipe, and
 * onItemAction runs the swipe buttons: action 0 copies the invite text to the clipboard and action
 * 1 opens the share popup.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.Activity;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.InvitingCodeAdapter;
import com.ixraren.cloudplay.adapter.InvitingCodeAdapter$PSLOnItemClickListener;
import com.ixraren.cloudplay.model.CpInvitingCodeBean;
import com.ixraren.cloudplay.utils.ShareUtil;
import com.ixraren.cloudplay.utils.UserConfig;

class InvitingCodeFragment$4 extends InvitingCodeAdapter$PSLOnItemClickListener<CpInvitingCodeBean> {
    final InvitingCodeFragment fragment;

    InvitingCodeFragment$4(final InvitingCodeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(int sectionIndex, int positionInSection) {
        // Ignores taps on section 1 when there are two sections, and on the only section when the
        // cached list is empty, so getCodeAt is only asked for rows of the code section.
        if (fragment.codeAdapter.getSectionCount() == 2 && sectionIndex == 1
                || fragment.codeAdapter.getSectionCount() == 1
                && fragment.codeAdapter.getSectionCountCached().isEmpty()) {
            return;
        }
        final CpInvitingCodeBean codeBean = fragment.codeAdapter
                .getCodeAt(sectionIndex, positionInSection);
        InvitingCodeFragment.callShowSharePopup(fragment, codeBean);
    }

    @Override
    public int resolveItemType(int sectionIndex, final int positionInSection) {
        // Section 1, the empty list and invalid positions get type 1 (no swipe), other rows type 0
        if (1 == sectionIndex
                || !(fragment.codeAdapter.getSectionCount() != 1 || !fragment.codeAdapter.getSectionCountCached()
                        .isEmpty()) || positionInSection == -1) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onItemAction(int what, final CpInvitingCodeBean codeBundle) {
        switch (what) {
        case 0:
            final Activity context = fragment.getActivity();
            // Gives "user prefix code+suffix store", with the code and suffix joined without a
            // space and the other parts split by single spaces. This is the same text that
            // ShareListener.prepareShareText builds.
            final String text = String.format("%s %s %s%s %s",
                    UserConfig.getInstance(fragment.getActivity()).getUserName(),
                    context.getString(R.string.str_invite_prefix),
                    codeBundle.getCode(), context.getString(R.string.str_invite_suffix),
                    context.getString(R.string.str_google_play));
            ShareUtil
                    .copyTextToClipboard(fragment.getActivity(), text,
                            fragment.getString(R.string.str_copy_code_successfully));
            break;
        case 1:
            InvitingCodeFragment.callShowSharePopup(fragment, codeBundle);
            break;
        // Any other action code is ignored.
        default:
            break;
        }
    }
}
