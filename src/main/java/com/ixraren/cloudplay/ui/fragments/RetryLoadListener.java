/*
 * Retry button of the offline dialog that loadStarredFiles shows; a click tries the load again,
 * and that shows the same dialog if the device is still offline.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

class RetryLoadListener implements DialogInterface.OnClickListener {
    final StarredVideoFragment fragment;

    RetryLoadListener(StarredVideoFragment starredVideoFragment) {
        fragment = starredVideoFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadStarredFiles();
    }
}
