/*
 * Shows the loading overlay, then opens the share dialog with the checked files' ids and
 * parameters; the fragment's onShareCompleted hides the overlay again. A JSON failure is only
 * printed.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.ui.CloudShares;

import org.json.JSONException;

class ShareClickListener implements View.OnClickListener {

	private final RecentAddFragment owner;

	ShareClickListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			owner.loadingLayout.setVisibility(View.VISIBLE);
			CloudShares.showShareDialog(owner.getActivity(), owner.buildShareIds(),
					owner.buildShareParams(), owner);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
