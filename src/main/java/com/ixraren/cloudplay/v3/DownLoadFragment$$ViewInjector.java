/*
 * Binds DownLoadFragment's views from a layout source and sends its five button clicks to the
 * fragment's selection and batch-action methods. inject looks up each required view by id and
 * stores it in a fragment field. It then attaches a DebouncingOnClickListener to each button,
 * which calls selectAll, cancelSelection, downloadSelected, pauseSelected or deleteSelected with
 * the clicked view. reset nulls the stored view fields so the fragment no longer references that
 * view hierarchy, while the click listeners stay on the views themselves.
 */
package com.ixraren.cloudplay.v3;

import android.view.View;

import com.ixraren.cloudplay.R;

import butterknife.internal.DebouncingOnClickListener;

public class DownLoadFragment$$ViewInjector {
  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * null field. The quoted text only names the field or method in that error.
   */
  public static void inject(butterknife.ButterKnife.Finder finder, final com.ixraren.cloudplay.v3.DownLoadFragment target, Object source) {
    target.lvDownLoad = (android.widget.ListView) finder.findRequiredView(source, R.id.lvDownLoad, "field 'lvDownLoad'");
    target.rlEditTitle = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rlEditTitle, "field 'rlEditTitle'");
    target.llTabBar = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.llTabBar, "field 'llTabBar'");
    target.lblTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.lblTitle, "field 'lblTitle'");
    target.llContent = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.rlEmpty = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rlEmpty, "field 'rlEmpty'");
    target.emptyImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.empty_image, "field 'empty_image'");
    target.emptyInfo = (android.widget.TextView) finder.findRequiredView(source, R.id.empty_info, "field 'empty_info'");
    // One local is reused for every button, since only the listener set on each view needs to
    // outlive the lookup.
    View view;
    view = finder.findRequiredView(source, R.id.btnSelectAll, "method 'btnSelectAllOnClick'");
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive before its previous click
    // has been re-enabled, and forwards the rest to doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.selectAll(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'btnCancelOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.cancelSelection(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnDownLoad, "method 'btnDownLoadOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.downloadSelected(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPause, "method 'btnPauseOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.pauseSelected(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnDelete, "method 'btnDeleteOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.deleteSelected(v);
      }
    });
  }

  /**
   * Clears only the eight view fields; the listeners set by inject remain attached to the buttons.
   */
  public static void reset(com.ixraren.cloudplay.v3.DownLoadFragment target) {
    target.lvDownLoad = null;
    target.rlEditTitle = null;
    target.llTabBar = null;
    target.lblTitle = null;
    target.llContent = null;
    target.rlEmpty = null;
    target.emptyImage = null;
    target.emptyInfo = null;
  }
}
