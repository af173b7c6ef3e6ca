/*
 * One app cell: its icon, its visible label and the package name used to launch it.
 */
package com.qualevel.prashant.touchlauncher;

import android.graphics.drawable.Drawable;

public class GridData {

  Drawable icon;
  String title;
  String pkg;

  public GridData(Drawable icon, String title, String pkg) {
    this.icon = icon;
    this.title = title;
    this.pkg = pkg;
  }
}
