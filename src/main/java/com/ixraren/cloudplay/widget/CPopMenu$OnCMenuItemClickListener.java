/*
 * Callback that CPopMenu runs with the adapter item of the clicked row.
 */
package com.ixraren.cloudplay.widget;

public interface CPopMenu$OnCMenuItemClickListener<AbstractCMenuItem>
{
  void onMenuItemClick(AbstractCMenuItem item);
}
