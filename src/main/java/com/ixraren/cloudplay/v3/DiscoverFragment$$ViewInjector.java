/*
 * Binds three views of DiscoverFragment by id to its click methods. inject finds each view with
 * findRequiredView, whose quoted text names the target method in the error raised if the view is
 * missing. Each click goes through a DebouncingOnClickListener, which debounces rapid repeated
 * taps. reset has nothing to clear because inject assigns no fields on the fragment.
 */
package com.ixraren.cloudplay.v3;

import android.view.View;

import com.ixraren.cloudplay.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DiscoverFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DiscoverFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discover_sonar, "method 'onSonarClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onSonarClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.discover_rss, "method 'onRssClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onRssClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.discover_scan, "method 'onScanClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onScanClick(v);
        }
      });
  }

  public static void reset(DiscoverFragment target) {
  }
}
