/*
 * Fills MainActivity's tab bar and menu anchor fields from the layout, failing at injection if
 * either id is missing. reset sets both back to null so the views are no longer referenced.
 */
package com.ixraren.cloudplay.ui.main;

import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.ixraren.cloudplay.R;

public class MainActivity$$ViewInjector implements ButterKnife.Injector<MainActivity> {
	@Override public void inject(Finder finder, MainActivity target, Object source) {
		target.tabBar = (RadioGroup) finder.findRequiredView(source, R.id.id_tab_bar_group, "field 'tabBar'");
		target.anchor = finder.findRequiredView(source, R.id.id_menu_anchor, "field 'anchor'");
	}

	@Override public void reset(MainActivity target) {
		target.tabBar = null;
		target.anchor = null;
	}
}
