/*
 * Contract for CPopMenu entries, giving each one a display name and an int icon.
 */
package com.ixraren.cloudplay.widget;

public interface CPopMenu$AbstractCMenuItem
{
  String getName();

  int getIcon();
}
