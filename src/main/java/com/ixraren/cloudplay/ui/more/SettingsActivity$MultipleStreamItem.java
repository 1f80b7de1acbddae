/*
 * Holds one popup entry's index into SettingsActivity.streamNames, together with its owning
 * activity.
 */
package com.ixraren.cloudplay.ui.more;

class SettingsActivity$MultipleStreamItem
{
  final SettingsActivity activity;
  int position;

  public SettingsActivity$MultipleStreamItem(SettingsActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }
}
