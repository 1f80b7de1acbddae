/*
 * Lists the user's invite codes in a pinned swipe list, and offers copying or sharing the
 * promotion text for a code. InvitingCodeLoader reads the stored codes from UserConfig in the
 * background and onCodesLoaded hands them to the adapter. A row click or the swipe button 1 opens
 * a bottom share popup, and a dim mask fades in behind it. Dismissing the popup, by any path,
 * closes open swiped rows and fades the mask out. ShareListener holds the code and text that the
 * popup's buttons act on.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.InvitingCodeAdapter;
import com.ixraren.cloudplay.adapter.InvitingCodeAdapter$PSLOnItemClickListener;
import com.ixraren.cloudplay.asynctask.AsyncLoader;
import com.ixraren.cloudplay.model.CpInvitingCodeBean;
import com.ixraren.cloudplay.ui.base.BasePinnedSwipeListFragment;
import com.ixraren.cloudplay.ui.more.ComputeSwipeOffset;
import com.ixraren.cloudplay.ui.more.GuideTasksFragment;
import com.ixraren.cloudplay.util.ShareUtil;
import com.ixraren.cloudplay.utils.UserConfig;

import java.util.List;

public class InvitingCodeFragment extends BasePinnedSwipeListFragment implements LoaderManager.LoaderCallbacks, ComputeSwipeOffset {
	
	InvitingCodeAdapter adapter;
	FrameLayout maskView;
	/**
	 * Built in initAnimators against the activity's mask view; onDestroyView ends them and removes
	 * their listeners.
	 */
	private Animator fadeInAnimator;
	private Animator fadeOutAnimator;
    /**
     * Created in onActivityCreated and rebuilt lazily if it is null.
     */
    private PopupWindow sharePopup;
    /**
     * One listener serves every popup button, so it must be given a code before any button acts.
     */
    private ShareListener shareListener = new ShareListener();
	static final String TAG = InvitingCodeAdapter.class.getSimpleName();

    /**
     * If the popup is already showing, nothing changes, so its share text stays on the code that
     * opened it.
     */
    private void showSharePopup(CpInvitingCodeBean code){
        if(null == sharePopup){
            createPopup();
        }
        if(!sharePopup.isShowing()){
            shareListener.updateShareText(code);
            sharePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            animateMask(true);
        }
    }


    /**
     * The transparent background lets outside touches dismiss the popup. The dismiss listener
     * restores the list and mask however the popup closes.
     */
    private void createPopup(){
        View parent = View.inflate(getActivity(), R.layout.share_which_layout, null);
        parent.findViewById(R.id.share_by_sms).setOnClickListener(shareListener);
        parent.findViewById(R.id.share_by_qrcode).setOnClickListener(shareListener);
        // This button's id has no case in onClick, so clicking it only dismisses the popup once a
        // code is selected.
        parent.findViewById(R.id.share_share_tv).setOnClickListener(shareListener);
        sharePopup = new PopupWindow(parent,  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        sharePopup.setContentView(parent);
        sharePopup.setTouchable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setAnimationStyle(R.style.ShareAnimation);
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharePopup.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss() {
                closeOpenItems();
                animateMask(false);
            }
        });
    }

    final void dismissPopup(){
        if(sharePopup != null){
            sharePopup.dismiss();
        }
    }

    /**
     * The mask belongs to the activity layout. It fades from alpha 0 to 0.3 in 250 ms and back in
     * 300 ms, becoming visible when the fade-in starts and gone when the fade-out ends.
     */
    private void initAnimators(){
        maskView = (FrameLayout)getActivity().findViewById(R.id.mask_view);
        fadeInAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0, 0.3f).setDuration(250);
        fadeOutAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0.3f, 0).setDuration(300);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                maskView.setVisibility(View.VISIBLE);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                maskView.setVisibility(View.GONE);
            }
        });
    }
	
	final void closeOpenItems(){
        getListView().closeOpenedItems();
	}

    /**
     * The same listener is registered on the list and on the adapter.
     */
    private InvitingCodeAdapter$PSLOnItemClickListener<CpInvitingCodeBean> itemClickListener = new InvitingCodeAdapter$PSLOnItemClickListener<CpInvitingCodeBean>() {
        @Override
        public void onItemClicked(int groupPosition, int childPosition) {
            // Clicks are ignored in group 1 when there are two sections, and when there is one
            // section and getSectionCountCached is empty.
            if((2 == adapter.getSectionCount() && groupPosition == 1)
                    || (1 == adapter.getSectionCount() && adapter.getSectionCountCached().isEmpty())){
                return;
            }
            CpInvitingCodeBean item = adapter.getCodeAt(groupPosition, childPosition);
            showSharePopup(item);
        }

        @Override
        public void onItemAction(int buttonId, CpInvitingCodeBean item) {
            switch (buttonId){
                case 0:
                    final Activity activity = getActivity();
                    // Joins the user name, promotion_3, the code directly followed by promotion_4,
                    // then promotion_5; the popup text uses the same layout.
                    final String sharedText = String.format("%s %s %s%s %s",  UserConfig.getInstance(activity).getUserName(), activity.getString(R.string.promotion_3), item.getCode(), activity.getString(R.string.promotion_4), activity.getString(R.string.promotion_5));
                    ShareUtil.copyTextWithToast(getActivity(), sharedText, getString(R.string.copy_success));
                    break;
                case 1:
                    showSharePopup(item);
                    break;
                default:
                    break;
            }
        }

        /** Rows of swipe mode 0 do not swipe; the list asks for the row's type instead. */
        @Override
        public int resolveItemType(int groupPosition, int childPosition) {
            // Swipe mode 0 maps to type 1 and any other mode maps to 0.
            return getSwipeMode(groupPosition, childPosition) == 0 ? 1 : 0;
        }

        // Mode 0 covers group 1, the one-empty-section case and childPosition -1; every other row
        // gets 3.
        public int getSwipeMode(int groupPosition, int childPosition) {
            if((1 == groupPosition)
                    || (1 == adapter.getSectionCount() && adapter.getSectionCountCached().isEmpty())
                    || -1 == childPosition){
                return 0;
            }
            return 3;
        }
    };

	@Override
	public void computeOffset(int realInterval) {
		getListView().setOffsetLeft(realInterval);
	}

    public void onCodesLoaded(Loader<List<CpInvitingCodeBean>> codeLoader,List<CpInvitingCodeBean> codes ){
        adapter.setCodes(codes);
        // Content is shown with animation only while resumed.
        if(isResumed()){
            setContentShownAnimated(true);
        }else{
            setContentShownNoAnimation(true);
        }
    }


	class ShareListener implements OnClickListener{

		private CpInvitingCodeBean selectedCode;

        private String shareText;

        public void updateShareText(CpInvitingCodeBean code) {
            this.selectedCode = code;
            final Activity activity = getActivity();
            this.shareText = String.format("%s %s %s%s %s", UserConfig.getInstance(activity).getUserName(), activity.getString(R.string.promotion_3), selectedCode.getCode(), activity.getString(R.string.promotion_4), activity.getString(R.string.promotion_5));
        }

		@Override
		public void onClick(View v) {
			// Before any code is selected, clicks do nothing and the popup stays open.
			if(selectedCode != null) {
                switch (v.getId()){
                    case R.id.share_by_sms:
                        ShareUtil.shareBySms(getActivity(), shareText);
                        break;
                    case R.id.share_by_qrcode:
                        ShareUtil.onShareClicked(getActivity(), shareText);
                        break;

                }
                dismissPopup();
			}
		}
		
	}
	
	/**
	 * With ok true and a mask present, any running fade-out is cancelled before fading in. Every
	 * other call fades out, including ok true when the mask is missing.
	 */
	public void animateMask(boolean ok){
		if(maskView != null && ok){
            fadeOutAnimator.cancel();
            fadeInAnimator.start();
		}else{
            fadeOutAnimator.start();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View header = View.inflate(getActivity(), R.layout.fragment_header_code, null);
		getListView().addHeaderView(header, null, false);
		createPopup();
		initAnimators();
		// Long presses do not open rows; only swipes do.
		getListView().setSwipeOpenOnLongPress(false);
		getListView().setPinnedSwipeListener(itemClickListener);
		adapter = new InvitingCodeAdapter(getActivity());
		adapter.setSwipeOffset(this);
		adapter.setItemClickListener(itemClickListener);
		setAdapter(adapter);
		setContentShownAnimated(false);
        getLoaderManager().initLoader(1, null, this);
	}

	@Override
	public Loader<List<CpInvitingCodeBean>> onCreateLoader(int id, Bundle arg1) {
		return new InvitingCodeLoader(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The popup is dismissed while the list still exists, because its dismiss listener closes open
	 * rows. end() jumps the fade-out to alpha 0 and runs its end listener, which hides the mask.
	 */
	@Override
	public void onDestroyView() {
        dismissPopup();
        fadeOutAnimator.end();
		super.onDestroyView();
        fadeInAnimator.removeAllListeners();
        fadeOutAnimator.removeAllListeners();
	}

	@Override
	public void onLoadFinished(Loader loader, Object o) {
        onCodesLoaded(loader, (List<CpInvitingCodeBean>)o);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// The null check covers a reset arriving before onActivityCreated has built the adapter.
		if(adapter != null){
			adapter.setCodes(null);
		}
	}

    /**
     * Reads every stored invite code string and leaves parsing to
     * GuideTasksFragment.parseInvitingCodes.
     */
    static class InvitingCodeLoader extends AsyncLoader{

        public InvitingCodeLoader(Context context) {
            super(context);
        }

        public List<CpInvitingCodeBean> loadInvitingCodes(){
            final String allCodes = UserConfig.getInstance(getContext()).getAllInviteCodes();
            return GuideTasksFragment.parseInvitingCodes(allCodes);
        }


        @Override
        public Object loadInBackground() {
            return loadInvitingCodes();
        }
    }
}
