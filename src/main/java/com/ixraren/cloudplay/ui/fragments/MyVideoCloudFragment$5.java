/*
 * Opens the add-navigation screen with the current folder path. It waits for a result under
 * request code 9, which comes back to this fragment's onActivityResult because the fragment starts
 * the activity.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.ixraren.cloudplay.ui.AddNavigationActivity;

class MyVideoCloudFragment$5 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$5(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.activity, AddNavigationActivity.class);
        intent.putExtra("currentPath", this.fragment.currentPath);
        this.fragment.startActivityForResult(intent, 9);
    }
}
