package com.ixraren.cloudplay.widget;

import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.widget.share.ShareDialog$ShareListener;

import java.util.List;

/**
 * Operation Listener<br/>
 */
public interface CloudOperationLayout$OnOperationClickListener extends ShareDialog$ShareListener {
	/**
	 * List callbacks receive the same list that was passed to setSelectedFiles.
	 */
	public void onDelete(List<CpFileBean> fils); // Delete
	public void onDownload(CpFileBean files); // Download
	public void onShare();
	public void onStar(List<CpFileBean> files); //加星
	public void onUnstar(List<CpFileBean> files); //取消加星
	public void onMore(); // More
	public void onRename(CpFileBean file); // Rename
	public void onMove(List<CpFileBean> files); // Move
	public void onCopy(List<CpFileBean> files);
	/**
	 * Called with category -1 and empty info when the file was already reported.
	 */
	public void onReport(int category, String info);
	/**
	 * path is the path given to showDownloadDialog.
	 */
	public void onDownloadFormat(CpFileBean fileBean, int currentVtFormat, String path);
}
