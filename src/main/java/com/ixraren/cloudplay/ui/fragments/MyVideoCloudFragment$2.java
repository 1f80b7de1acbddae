/*
 * Edit button: switches the file list into select mode, but only when currentFiles is non-empty
 * and the adapter exists. It shows the bottom bar, clears any old selection, resets selectMode to
 * 0 and hides the host's tab bar. It also switches the list divider to the edit-mode line,
 * disables pull-to-refresh and removes the search header.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;

class MyVideoCloudFragment$2
  implements View.OnClickListener
{
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$2(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // Enter edit mode only when there are files to edit
    if ((fragment.currentFiles != null) && (fragment.currentFiles.size() != 0) && (fragment.fileAdapter != null))
    {
      fragment.showBottomBar();
      fragment.fileAdapter.setSelectMode(true);
      // Clearing before notifyDataSetChanged lets the rows redraw with no items checked.
      fragment.fileAdapter.getSelectedMap().clear();
      fragment.fileAdapter.notifyDataSetChanged();
      fragment.selectMode = 0;
      ((CloudplayContentActivity) fragment.getActivity()).setTabBarVisible(false);
      fragment.listView.setDivider(fragment.activity.getResources().getDrawable(R.drawable.line_color_edit_mode));
      fragment.listView.setDividerHeight(1);
      fragment.pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
      fragment.listView.removeHeaderView(fragment.searchHeaderView);
    }
  }
}
