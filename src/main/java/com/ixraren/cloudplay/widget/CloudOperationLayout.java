/*
 * Keeps the selected files and turns button clicks into listener callbacks. setSelectedFiles
 * stores the selection, slides the bar in when it is hidden or sliding out, and sets each button's
 * enabled or disabled icon. The click listeners attached in initListeners read selectedFiles and
 * operationListener directly and call back into the checks and dialog helpers here. The dialogs'
 * choices go back to operationListener, and child views are looked up only in onFinishInflate, so
 * the bar has to be inflated from a layout before setSelectedFiles or dismiss is called.
 */
package com.ixraren.cloudplay.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.controller.ReportManager;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.ListDialogItem;
import com.ixraren.cloudplay.transport.download.DownLoadFtDialog;
import com.ixraren.cloudplay.transport.download.DownLoadFtItem;
import com.ixraren.cloudplay.utils.ShareUtil;
import com.ixraren.cloudplay.widget.share.ShareDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bottom bar of download, delete, share, more and star actions for the current file selection. It
 * slides in when a selection is set and slides out on dismiss.
 */
public class CloudOperationLayout extends LinearLayout {
	
	/**
	 * This is the sliding child. Like selectedFiles and operationListener, it is package-private
	 * so that the separate listener classes can reach it.
	 */
	View operationBar = null;
	private View downloadView = null, deleteView = null, shareView = null, moreView = null;
	private TextView downloadText = null, deleteText = null, shareText = null, moreText = null;;
	private ShareDialog shareDialog = null;
	private View starView;
	private TextView starText;
	/**
	 * Replaced by reference in setSelectedFiles, never copied, and may become null; the checks and
	 * click handlers test for null and empty first.
	 */
	List<CpFileBean> selectedFiles = new ArrayList<CpFileBean>();
	private float bottomHeight = 0f;
	/**
	 * True from the start of a hide until the next show, so setSelectedFiles re-shows a bar that
	 * is still visible but sliding out.
	 */
	private boolean hiding = false;
	
	CloudOperationLayout$OnOperationClickListener operationListener = null;
    public DownLoadFtDialog downloadDialog;

	public CloudOperationLayout(Context c, AttributeSet a) {
		super(c, a);
	}
	
	public CloudOperationLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bottomHeight = getResources().getDimension(R.dimen.cloud_bottom_view_height);
		operationBar = findViewById(R.id.cloud_operation_layout);
		downloadView = findViewById(R.id.cloud_operation_download_v);
		deleteView = findViewById(R.id.cloud_operation_delete_v);
		shareView = findViewById(R.id.cloud_operation_share_v);
		moreView = findViewById(R.id.cloud_operation_more_v);
		downloadText = (TextView)findViewById(R.id.cloud_operation_download_tv);
		deleteText = (TextView)findViewById(R.id.cloud_operation_delete_tv);
		shareText = (TextView)findViewById(R.id.cloud_operation_share_tv);
		moreText = (TextView)findViewById(R.id.cloud_operation_more_tv);

        starView = findViewById(R.id.cloud_operation_star_v);
        starText = (TextView)findViewById(R.id.cloud_operation_star_tv);
		initListeners();
	}
	
	private void initListeners() {
		initDownloadListener();
		initDeleteListener();
		initShareListener();
		initMoreListener();
        initStarListener();
	}

    private void initStarListener() {
        starView.setOnClickListener(new CloudOperationLayout$1(this));
    }

	private void initDownloadListener() {
		downloadView.setOnClickListener(new CloudOperationLayout$2(this));
	}
	
	private void initDeleteListener() {
		deleteView.setOnClickListener(new CloudOperationLayout$3(this));
	}
	
	private void initShareListener() {
		shareView.setOnClickListener(new CloudOperationLayout$4(this));
	}
	
	private void initMoreListener() {
		moreView.setOnClickListener(new CloudOperationLayout$5(this));
	}
	
	/**
	 * True as soon as any selected file is a directory; false for a null or empty selection.
	 */
	final boolean containsDir() {
		if(selectedFiles != null && !selectedFiles.isEmpty()) {
			Iterator<CpFileBean> iterator = selectedFiles.iterator();
			while(iterator.hasNext()) {
				CpFileBean file = iterator.next();
				if(file.isDir()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**</br>
	 * 函数功能描述：判断selectedFiles中的文件是否都已加心
	 * @return 均已加心返回true，否则（包括未选中文件）返回false
	 */
	final boolean isAllStarred() {
        if(selectedFiles != null && !selectedFiles.isEmpty()) {
            // Example: two starred files give true; a starred file followed by an unstarred one
            // gives false at the second; an empty list never reaches the loop.
            for (Object object : selectedFiles) {
                if (object instanceof CpFileBean) {
                    CpFileBean bean = (CpFileBean) object;
                    if (!bean.isStar()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * One reported file is enough; the star, share and download handlers then show a toast instead
     * of acting.
     */
    final boolean containsUnderReview() {
		if(selectedFiles != null && !selectedFiles.isEmpty()) {
			Iterator<CpFileBean> iterator = selectedFiles.iterator();
			while(iterator.hasNext()) {
				CpFileBean file = iterator.next();
				if(ReportManager.getInstance().isFileReported(file)) {
					return true;
				}
			}
		}
		return false;
    }

	/**
	 * operationListener doubles as the share listener. shareDialog is kept so isShowing and
	 * dismiss can check and dismiss it.
	 */
	public void showShareDialog(Activity activity) {
		// Each call builds a fresh dialog through ShareUtil and replaces the kept reference.
		shareDialog = ShareUtil.createShareDialog(activity);
		shareDialog.setShareListener(operationListener);
	}

	/**
	 * Acts only when context is a FragmentActivity, whose support fragment manager shows the
	 * dialog. If extra contexts are given, the first one builds the dialog instead. path is passed
	 * through unchanged to onDownload.
	 */
	public void showDownloadDialog(Context context, final CpFileBean bean, ArrayList<DownLoadFtItem> downloadFormats, final String path, final Context... contexts) {
		if(context instanceof FragmentActivity){
            Context c = context;
            if(contexts != null && contexts.length > 0) {
                c = contexts[0];
            }
			downloadDialog = new DownLoadFtDialog(c, "缓存", downloadFormats, CloudOperationLayout.this);
			downloadDialog.setOnDialogItemClickListener(new CloudOperationLayout$6(this, bean, path));
			if(!downloadDialog.isAdded()) {
				downloadDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "download");
			}
		}
	}

	/**</br>
	 * 函数功能描述：显示更多选择对话框
	 * 添加移动和重命名选项，创建对话框
	 * @param context 窗体上下文
	 */
	public void showMoreDialog(Context context, Context... contexts) {

		if(context instanceof FragmentActivity) {
			ArrayList<ListDialogItem> items = new ArrayList<ListDialogItem>();
			items.add(new ListDialogItem(R.drawable.cloud_move, "移动"));
			items.add(new ListDialogItem(R.drawable.cloud_rename, "重命名"));
			// Report is offered only for a single non-directory file whose type is not 4; for
			// example, two selected files get just Move and Rename.
			if (!containsDir() && selectedFiles.size() == 1 && selectedFiles.get(0).getFileType() != 4) {
				items.add(new ListDialogItem(R.drawable.ic_report, "举报"));
			}
            Context c = context;
            if(contexts != null && contexts.length > 0) {
                c = contexts[0];
            }
			CloudListDialog<ListDialogItem> dialog = new CloudListDialog<ListDialogItem>(c, "更多", items);
			// The listener gets the original context, not the override, because it casts that
			// context to Activity for the rename dialog and passes it to showReport.
			dialog.setItemClickListener(new CloudOperationLayout$7(this, context));
			dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "more");
		}
	}

	private void showReport(Context context, CpFileBean bean) {
		if (context instanceof FragmentActivity) {
			// For an already reported file no dialog opens; the listener gets -1 and an empty
			// description in place of a category.
			if (ReportManager.getInstance().isFileReported(bean)) {
				Toast.makeText(CloudplayApplication.instance, "举报成功，正在审核中...", Toast.LENGTH_SHORT).show();
				if (operationListener != null) {
					operationListener.onReport(-1, "");
				}
			} else {
				ReportDialog reportDialog = new ReportDialog();
				reportDialog.setOnPositiveClickListener(new CloudOperationLayout$8(this, reportDialog));
				// ReportDialog is shown through the platform fragment manager, unlike the download
				// and more dialogs.
				reportDialog.show(((FragmentActivity) context).getFragmentManager(), "report");
			}
		}
	}

	// Lets the listener classes reach the private helpers.
	static void callShowReport(CloudOperationLayout layout, Context context, CpFileBean bean) {
		layout.showReport(context, bean);
	}

	static void callShowToast(CloudOperationLayout layout, String err) {
		layout.showToast(err);
	}

	private void showToast(String err) {
		Toast.makeText(CloudplayApplication.instance, err, Toast.LENGTH_LONG).show();
	}
	
	public void setSelectedFiles(List<CpFileBean> files) {
		selectedFiles = files;
		// Example: a bar halfway through a hide is still VISIBLE, but hiding is true, so a new
		// selection slides it back in.
		if (this.getVisibility() != View.VISIBLE || hiding) {
			setBarShown(true);
		}
		// Icons mirror the click guards: delete, more, share and star look enabled for any
		// non-empty selection, and the star icon shows its clicked state when every file is
		// already starred.
		if(selectedFiles != null && !selectedFiles.isEmpty()) {
			deleteText.setBackgroundResource(R.drawable.cloud_delete_batch);
			moreText.setBackgroundResource(R.drawable.cloud_more_s);
			shareText.setBackgroundResource(R.drawable.cloud_share_s);
            if(isAllStarred()){
                starText.setBackgroundResource(R.drawable.cloud_bottom_star_click);
            }else{
                starText.setBackgroundResource(R.drawable.cloud_bottom_star);
            }
            // files is the list just stored in selectedFiles. Example: one video gives the normal
            // download icon; two files or one folder give the disabled one.
            if (!containsDir() && files.size() <= 1) {
				downloadText.setBackgroundResource(R.drawable.cloud_download_normal);
			} else {
				downloadText.setBackgroundResource(R.drawable.cloud_download_disable);
			}
		} else {
			deleteText.setBackgroundResource(R.drawable.cloud_delete_batch_disable);
			downloadText.setBackgroundResource(R.drawable.cloud_download_disable);
			shareText.setBackgroundResource(R.drawable.cloud_share_disable);
			moreText.setBackgroundResource(R.drawable.cloud_more_disable);
            starText.setBackgroundResource(R.drawable.cloud_bottom_star_disable);
		}
	}

	private void setBarShown(boolean shown) {
		animateBar(shown);
	}
	
	private void animateBar(final boolean show) {
		TranslateAnimation animation = null;
		// Set at once, so a setSelectedFiles call during the slide-out sees the bar as hiding.
		hiding = !show;
		if (show) {
			Animation previous = operationBar.getAnimation();
			if (previous != null) {
				// Dropping the previous listener means an unfinished hide cannot set the layout
				// GONE after this show has begun.
				previous.setAnimationListener(null);
			}
			this.setVisibility(View.VISIBLE);
			operationBar.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, bottomHeight, 0);
		} else {
			// The hide slides down by bottomHeight while the views stay visible;
			// CloudOperationLayout$9 sets GONE only when it ends.
			animation = new TranslateAnimation(0, 0, 0, bottomHeight);
		}
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new CloudOperationLayout$9(this, show));
		operationBar.startAnimation(animation);
	}

	public boolean isShowing() {
		// isShown stays true during a hide until the animation ends, and an open share dialog also
		// counts.
		return isShown() || (shareDialog != null && shareDialog.isShowing());
	}
	
	public void dismiss() {
		// Always starts a hide animation, even if the bar is already gone.
		setBarShown(false);
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}
	
	public void setOnOperationListener(CloudOperationLayout$OnOperationClickListener l) {
		// showShareDialog reads this field when it is called, so set it first; it also serves as
		// the share listener.
		operationListener = l;
	}
}
