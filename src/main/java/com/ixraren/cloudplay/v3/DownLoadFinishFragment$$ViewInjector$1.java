/*
 * Click listener that passes a debounced tap to the fragment's selectAll with the tapped view; the
 * fragment's view injector attaches it to the select-all button.
 */
package com.ixraren.cloudplay.v3;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DownLoadFinishFragment$$ViewInjector$1 extends DebouncingOnClickListener {
  final DownLoadFinishFragment fragment;

  DownLoadFinishFragment$$ViewInjector$1(DownLoadFinishFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.selectAll(view);
  }
}
