/*
 * Share button of the edit bar: it shows the content container and opens the share dialog for the
 * checked files. A JSONException from building the id list is printed, and no dialog opens.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.ui.CloudShares;

import org.json.JSONException;

class StarredShareClickListener implements View.OnClickListener {
	final StarredVideoFragment fragment;
	
	StarredShareClickListener(StarredVideoFragment StarredVideoFragment){
		fragment = StarredVideoFragment;
	}
	
	@Override
	public void onClick(View v) {
		try {
			fragment.container.setVisibility(View.VISIBLE);
			CloudShares.showShareDialog(fragment.getActivity(),
					fragment.getSelectedIdsJson(), fragment.buildShareParams(), fragment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
