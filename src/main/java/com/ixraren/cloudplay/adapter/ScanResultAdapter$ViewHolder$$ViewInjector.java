/*
 * Wires the row views of ScanResultAdapter's holder for ButterKnife: inject looks up the required
 * picture and title views under the given source and casts them into the holder's fields, and
 * reset sets both fields back to null.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.cloudplay.R;

public class ScanResultAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<ScanResultAdapter.ViewHolder> {

	@Override public void inject(Finder finder, final ScanResultAdapter.ViewHolder target, Object source) {

		View view;
		view = (View) finder.findRequiredView(source, R.id.sonarVideoPic, "field 'sonarVideoPic'");
		target.pic = (SimpleDraweeView) view;

		view = (View) finder.findRequiredView(source, R.id.sonarVideoTitle, "field 'sonarVideoTitle'");
		target.title = (TextView) view;

	}

	@Override public void reset(ScanResultAdapter.ViewHolder target) {

		target.pic = null;
		target.title = null;

	}

}
