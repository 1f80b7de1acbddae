/*
 * Binds the upload screen's views to UpLoadFragment fields and routes five button clicks to its
 * selection and action methods. inject must run against the inflated fragment layout before any of
 * those fields are read. reset clears the eight view fields afterwards.
 */
package com.ixraren.cloudplay.v3;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

import butterknife.ButterKnife;

public class UpLoadFragment$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's required-view finder, which fails with the quoted
   * description if the id is absent from source, so the layout must contain every id listed here.
   * target is final because the anonymous click listeners below capture it.
   */
  public static void inject(ButterKnife.Finder finder, final UpLoadFragment target, Object source) {
    target.uploadListView = (ListView) finder.findRequiredView(source, R.id.lvUpLoad, "field 'lvUpLoad'");
    target.editTitleLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rlEditTitle, "field 'rlEditTitle'");
    target.tabBarLayout = (LinearLayout) finder.findRequiredView(source, R.id.llTabBar, "field 'llTabBar'");
    target.titleLabel = (TextView) finder.findRequiredView(source, R.id.lblTitle, "field 'lblTitle'");
    target.contentLayout = (LinearLayout) finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.emptyLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rlEmpty, "field 'rlEmpty'");
    target.emptyImage = (ImageView) finder.findRequiredView(source, R.id.empty_image, "field 'empty_image'");
    target.emptyInfo = (TextView) finder.findRequiredView(source, R.id.empty_info, "field 'empty_info'");

    // One local is reused for all five buttons, and none of them is kept in a field.
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches target only once.
    View view;
    view = finder.findRequiredView(source, R.id.btnSelectAll, "method 'btnSelectAllOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.selectAll(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'btnCancelOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.cancelSelect(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btnUpLoad, "method 'btnUpLoadOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onUploadClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btnPause, "method 'btnPauseOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onPauseClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btnDelete, "method 'btnDeleteOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onDeleteClick(v);
        }
      });
  }

  /**
   * Only the eight field references are cleared; the click listeners set in inject stay on the
   * button views.
   */
  public static void reset(UpLoadFragment target) {
    target.uploadListView = null;
    target.editTitleLayout = null;
    target.tabBarLayout = null;
    target.titleLabel = null;
    target.contentLayout = null;
    target.emptyLayout = null;
    target.emptyImage = null;
    target.emptyInfo = null;
  }
}
