/*
 * Shows the user's invite codes in a pinned, swipeable list under a header and lets each code be
 * copied or shared. onActivityCreated builds the share popup, the backdrop animators and the
 * adapter, then starts a loader whose result reaches the adapter through onLoadFinished. Choosing
 * a code opens a bottom share popup and fades a translucent backdrop in; dismissing the popup
 * closes swiped rows and fades the backdrop out. translucentBg and codeAdapter are package-visible
 * so the listener classes can reach them.
 */
package com.ixraren.cloudplay.ui.more;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.InvitingCodeAdapter;
import com.ixraren.cloudplay.adapter.InvitingCodeAdapter$PSLOnItemClickListener;
import com.ixraren.cloudplay.model.CpInvitingCodeBean;
import com.ixraren.cloudplay.ui.base.BasePinnedSwipeListFragment;

import java.util.List;

public class InvitingCodeFragment extends BasePinnedSwipeListFragment implements
        LoaderManager.LoaderCallbacks, ComputeSwipeOffset {
    /**
     * The tag is built from the adapter's class name, not this fragment's.
     */
    static final String TAG = InvitingCodeAdapter.class.getSimpleName();
    FrameLayout translucentBg;
    InvitingCodeAdapter codeAdapter;

    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;
    private PopupWindow sharePopup;
    private InvitingCodeFragment$ShareListener shareListener = new InvitingCodeFragment$ShareListener(this);
    private InvitingCodeAdapter$PSLOnItemClickListener<CpInvitingCodeBean> itemClickListener = new InvitingCodeFragment$4(
            this);

    /**
     * Builds the popup on demand if it does not exist yet. When the popup is already showing, the
     * call is ignored, so the prepared text of the code shown first is kept.
     */
    private void showSharePopup(CpInvitingCodeBean code) {
        if (sharePopup == null) {
            initSharePopup();
        }
        if (!sharePopup.isShowing()) {
            // The share text must be prepared before the popup appears, because the share listener
            // ignores clicks while no code is set.
            shareListener.prepareShareText(code);
            sharePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            animateTranslucentBg(true);
        }
    }

    // Lets the item click listener open the share popup.
    static void callShowSharePopup(InvitingCodeFragment fragment, CpInvitingCodeBean bean) {
        fragment.showSharePopup(bean);
    }

    private void initSharePopup() {
        View contentView = View.inflate(getActivity(),
                R.layout.layout_share_menu_popup_window, null);
        contentView.findViewById(R.id.share_message_img_button).setOnClickListener(shareListener);
        contentView.findViewById(R.id.share_wechat_img_buton).setOnClickListener(shareListener);
        contentView.findViewById(R.id.share_popup_window_cancel_btn)
                .setOnClickListener(shareListener);
        // The final true makes the popup focusable, so it takes key and touch focus while it is
        // open.
        sharePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        sharePopup.setContentView(contentView);
        sharePopup.setTouchable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setAnimationStyle(R.style.popup_menu_ani);
        sharePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        sharePopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // On dismiss, swiped rows are closed and the backdrop fades out.
        sharePopup.setOnDismissListener(new InvitingCodeFragment$1(this));
    }

    final void dismissSharePopup() {
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
    }

    /**
     * The backdrop view is looked up in the activity layout, not in this fragment's view. Fade-in
     * goes to alpha 0.3 in 250 ms and fade-out back to 0 in 300 ms.
     */
    private void initTranslucentBg() {
        translucentBg = (FrameLayout) getActivity()
                .findViewById(R.id.inviting_translucent_bg);
        fadeInAnimator = ObjectAnimator
                .ofFloat(translucentBg, "alpha", 0f, 0.3f).setDuration(250);
        fadeOutAnimator = ObjectAnimator.ofFloat(translucentBg, "alpha",
                0.3f, 0f).setDuration(300);
        fadeInAnimator.addListener(new InvitingCodeFragment$2(this));
        fadeOutAnimator.addListener(new InvitingCodeFragment$3(this));
    }

    final void closeOpenSwipeItems() {
        getListView().closeOpenedItems();
    }

    /**
     * The adapter gets the codes first. The content then appears with an animation only while the
     * fragment is resumed, and otherwise appears at once.
     */
    public void onCodesLoaded(Loader<List<CpInvitingCodeBean>> loader,
            List<CpInvitingCodeBean> codes) {
        codeAdapter.setCodes(codes);
        if (isResumed()) {
            setContentShownAnimated(true);
        } else {
            setContentShownNoAnimation(true);
        }
    }

    @Override
    public void computeOffset(int offset) {
        getListView().setOffsetLeft(offset);
    }

    /**
     * Opening cancels a running fade-out so the two animators cannot fight over alpha. Every other
     * case starts the fade-out, including an open request made while translucentBg is still null.
     */
    public void animateTranslucentBg(boolean isOpened) {
        if (translucentBg != null && isOpened) {
            fadeOutAnimator.cancel();
            fadeInAnimator.start();
        } else {
            fadeOutAnimator.start();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View headerView = View.inflate(getActivity(),
                R.layout.layout_header_invite_code_list, null);
        getListView().addHeaderView(headerView, null, false);
        initSharePopup();
        initTranslucentBg();
        getListView().setSwipeOpenOnLongPress(false);
        getListView().setPinnedSwipeListener(itemClickListener);
        codeAdapter = new InvitingCodeAdapter(getActivity());
        codeAdapter.setSwipeOffset(this);
        codeAdapter.setItemClickListener(itemClickListener);
        setAdapter(codeAdapter);
        // The content stays hidden until onCodesLoaded shows it.
        setContentShownAnimated(false);
        // Loader id 1. onCreateLoader returns the invite-code loader whatever the id is.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<List<CpInvitingCodeBean>> onCreateLoader(int id, Bundle args) {
        return new InvitingCodeFragment$InvitingCodeLoader(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ending the fade-out runs its end listener, which leaves the backdrop GONE. The listeners are
     * removed afterwards so that no later animator callback can reach this fragment.
     */
    @Override
    public void onDestroyView() {
        dismissSharePopup();
        fadeOutAnimator.end();
        super.onDestroyView();
        fadeInAnimator.removeAllListeners();
        fadeOutAnimator.removeAllListeners();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks types force a cast to List here.
        onCodesLoaded(loader, (List) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The adapter is null if the loader resets before onActivityCreated has created it.
        if (codeAdapter != null) {
            codeAdapter.setCodes(null);
        }
    }
}
