/*
 * Binds the fragment's view fields and button click handlers from its inflated layout, and clears
 * those fields again. inject looks up each id through the ButterKnife finder, casts the view to
 * the field's type and stores it on the target. findRequiredView fails when the layout lacks an
 * id, and the quoted description names the field or method in that error. reset nulls the eight
 * view fields and drops the fragment's references to them; the button listeners are left on the
 * buttons.
 */
package com.ixraren.cloudplay.v3;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

import butterknife.ButterKnife;

public class DownLoadFinishFragment$$ViewInjector {
	  public static void inject(ButterKnife.Finder finder, final DownLoadFinishFragment target, Object source) {
	    target.listView = (ListView) finder.findRequiredView(source, R.id.lvDownLoad, "field 'lvDownLoad'");
	    target.editTitleLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rlEditTitle, "field 'rlEditTitle'");
	    target.tabBarLayout = (LinearLayout) finder.findRequiredView(source, R.id.llTabBar, "field 'llTabBar'");
	    target.titleLabel = (TextView) finder.findRequiredView(source, R.id.lblTitle, "field 'lblTitle'");
	    target.contentLayout = (LinearLayout) finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
	    target.emptyLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rlEmpty, "field 'rlEmpty'");
	    target.emptyImage = (ImageView) finder.findRequiredView(source, R.id.empty_image, "field 'empty_image'");
	    target.emptyInfo = (TextView) finder.findRequiredView(source, R.id.empty_info, "field 'empty_info'");
	    // The three buttons are not kept as fields; each gets a listener object that holds the
	    // target and calls selectAll, cancel or delete on it.
	    finder.findRequiredView(source, R.id.btnSelectAll, "method 'btnSelectAllOnClick'").setOnClickListener(
	      new DownLoadFinishFragment$$ViewInjector$1(target));
	    finder.findRequiredView(source, R.id.btnCancel, "method 'btnCancelOnClick'").setOnClickListener(
	      new DownLoadFinishFragment$$ViewInjector$2(target));
	    finder.findRequiredView(source, R.id.btnDelete, "method 'btnDeleteOnClick'").setOnClickListener(
	      new DownLoadFinishFragment$$ViewInjector$3(target));
	  }

	public static void reset(DownLoadFinishFragment target) {
		target.listView = null;
		target.editTitleLayout = null;
		target.tabBarLayout = null;
		target.titleLabel = null;
		target.contentLayout = null;
		target.emptyLayout = null;
		target.emptyImage = null;
		target.emptyInfo = null;
	}
}
