/*
 * One list row: its icon, its visible label and its package name, bound by ListAdapter.
 */
package com.qualevel.prashant.touchlauncher;

import android.graphics.drawable.Drawable;

public class ListData {

  Drawable icon;
  String title;
  String pkg;

  public ListData(Drawable icon, String title, String pkg) {
    this.icon = icon;
    this.title = title;
    this.pkg = pkg;

  }
}
