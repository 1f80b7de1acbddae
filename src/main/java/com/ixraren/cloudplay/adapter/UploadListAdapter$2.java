/*
 * Handles a tap on a row's delete button outside edit mode. It builds a confirmation dialog whose
 * message contains the abbreviated file name, wires OK to the deletion handler and cancel to a
 * dismiss handler, then shows it.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;
import com.ixraren.cloudplay.transport.upload.UploadUtil;

class UploadListAdapter$2 implements View.OnClickListener {

	final UploadListAdapter adapter;
	final UploadHistoryInfo info;

	UploadListAdapter$2(UploadListAdapter adapter,
			UploadHistoryInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		// Delete taps are ignored while edit mode is on.
		if(this.adapter.editMode)
			return;
		final CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(
				this.adapter.activity);
		builder.setMessage((new StringBuilder("\u786E\u5B9A\u8981\u5220\u9664\u4E0A\u4F20\u8BB0\u5F55\"")).append(UploadUtil.abbreviatePath(info.name)).append("\"\u5417\uFF1F").toString());
		builder.setPositiveButton(R.string.str_ok,
				new UploadListAdapter$2$1(this));
		builder.setNegativeButton(R.string.str_cancel,
				new UploadListAdapter$2$2(this, builder));
		builder.showDialog();
	}
}
