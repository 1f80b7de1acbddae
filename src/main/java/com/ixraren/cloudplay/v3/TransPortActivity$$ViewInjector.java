/*
 * Binds TransPortActivity's five view fields to views found by resource id, and reset clears them
 * again. ButterKnife.inject(this) in the activity's onCreate reaches inject, so the layout must
 * already be set when it runs.
 */
package com.ixraren.cloudplay.v3;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;

public class TransPortActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final TransPortActivity transPortActivity, final Object source) {
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source. A layout lacking any of these five ids therefore stops injection.
        transPortActivity.scrollViewPager = (ControlScrollViewPager) finder.findRequiredView(source, R.id.csv_transport, "field 'csvTransport'");
        transPortActivity.styleRadioGroup = (RadioGroup) finder.findRequiredView(source, R.id.rgp_style, "field 'rgpStyle'");
        transPortActivity.uploadRadioButton = (RadioButton) finder.findRequiredView(source, R.id.rdb_upload, "field 'rdbUpload'");
        transPortActivity.downloadRadioButton = (RadioButton) finder.findRequiredView(source, R.id.rdb_download, "field 'rdbDownLoad'");
        transPortActivity.downloadFinishRadioButton = (RadioButton) finder.findRequiredView(source, R.id.rdb_download_finish, "field 'rdbDownLoadFinish'");
    }

    public static void reset(final TransPortActivity transPortActivity) {
        // After reset, any listener that still touches these fields will meet null.
        transPortActivity.scrollViewPager = null;
        transPortActivity.styleRadioGroup = null;
        transPortActivity.uploadRadioButton = null;
        transPortActivity.downloadRadioButton = null;
        transPortActivity.downloadFinishRadioButton = null;
    }
}
