package com.ixraren.cloudplay.widget;

import com.ixraren.cloudplay.widget.share.ShareDialog;

/**
 * Operation Listener<br/>
 */
public interface CloudOperationLayout$OnOperationClickListener extends ShareDialog.ShareListener {
	/**
	 * The callbacks act on the files passed to setSelectedFiles.
	 */
	public void onDelete(); // Delete
	public void onShare();
	public void onAddFavorites(); //加星
	public void onDelFavorites(); //取消加星
	/**
	 * The More button was pressed; the layout then shows its More dialog.
	 */
	public void onStatistics();
	public void onRename(String newName); // Rename
	public void onMove(); // Move
	/**
	 * Called with category -1 and empty info when the file was already reported.
	 */
	public void onReport(int category, String info);
	/**
	 * quality is the chosen definition (ft); path is the play information given to
	 * showDownloadDialog.
	 */
	public void onDownload(int quality, String path);
}
