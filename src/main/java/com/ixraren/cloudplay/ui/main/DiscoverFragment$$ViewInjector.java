/*
 * Connects the three buttons of the discover layout to DiscoverFragment's click handlers, matching
 * its @OnClick annotations. Each view is looked up with findRequiredView, so a layout missing one
 * of the ids fails at injection time. Each listener is a DebouncingOnClickListener, which filters
 * rapid repeated taps. reset has nothing to clear because no view is kept in a field.
 */
package com.ixraren.cloudplay.ui.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.ixraren.cloudplay.R;

public class DiscoverFragment$$ViewInjector implements ButterKnife.Injector<DiscoverFragment> {
	@Override public void inject(Finder finder, final DiscoverFragment target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.id_sonar_button, "method 'onSonarClick'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.onSonarClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.id_rss_button, "method 'onRssClick'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.onRssClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.id_scan_button, "method 'onScanClick'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.onScanClick(p0);
				}
			});
	}

	@Override public void reset(DiscoverFragment target) {
	}
}
