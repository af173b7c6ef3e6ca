/*
 * Builds a label-sorted list of the device's launcher activities from PackageManager and keeps a
 * set of shortcut package names in the private preference file "apps101". The constructor fetches
 * at once, and refresh fetches again; the position getters index into that sorted list. allSet
 * holds the package names of the last fetch, and every shortcut read drops names not in it, so
 * apps that are no longer installed fall out. Each write clears the whole preference file before
 * it puts the shortcut set back.
 */
package com.qualevel.prashant.touchlauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Apps {

  Context context;
  SharedPreferences sp;
  public static final String KEY_SP = "apps101";
  Intent intent;
  PackageManager packageManager;
  List<ResolveInfo> list;
  /**
   * Package names from the last fetch. A package with several launcher activities appears once
   * here.
   */
  Set<String> allSet;
  public static final String KEY_SHORTCUT = "shortcut";

  public Apps(Context ctx) {
    context = ctx;
    sp = context.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
    intent = new Intent(Intent.ACTION_MAIN, null);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    packageManager = context.getPackageManager();
    fetchApps();
  }

  private void fetchApps() {
    list = packageManager.queryIntentActivities(intent, 0);
    allSet = new HashSet<>();
    // Compares labels with String.compareTo, so the order is case-sensitive: "Zoom" sorts before
    // "app" because uppercase letters come first.
    Collections.sort(list, new Comparator<ResolveInfo>() {
      @Override
      public int compare(ResolveInfo resolveInfo, ResolveInfo t1) {
        return resolveInfo.loadLabel(packageManager).toString().compareTo(t1.loadLabel(packageManager).toString());
      }
    });
    for (ResolveInfo rinfo : list) {
      allSet.add(rinfo.activityInfo.packageName);
    }
  }

  public List<ResolveInfo> getAll() {
    return list;
  }


  public ResolveInfo getDetail(String packageName) {
    ResolveInfo temp = null;
    // The loop does not break, so if a package has several launcher activities the last match
    // wins.
    for (ResolveInfo resolveInfo : list) {
      if (resolveInfo.activityInfo.packageName.equals(packageName)) {
        temp = resolveInfo;
      }
    }
    // A package with no launcher activity falls back to the first app in the list; on an empty
    // list get(0) throws IndexOutOfBoundsException.
    if (temp == null) {
      temp = list.get(0);
    }
    return temp;
  }

  /**
   * appPosition must be between 0 and getCount() - 1, in the sorted order.
   */
  public ResolveInfo getAtAppPosition(int appPosition) {
    return list.get(appPosition);
  }

  public SharedPreferences getSp() {
    return sp;
  }

  public int getCount() {
    return list.size();
  }

  public Drawable getIconAtPosition(int pos) {
    return list.get(pos).loadIcon(packageManager);
  }


  public String getLabelAtPosition(int pos) {
    return list.get(pos).loadLabel(packageManager).toString();
  }

  public String getPkgAtPosition(int pos) {
    return list.get(pos).activityInfo.packageName;
  }

  public void refresh() {
    fetchApps();
  }

  public void addShortcut(String packageName) {
    SharedPreferences.Editor editor = sp.edit();
    // clear() removes every key in "apps101"; only the shortcut set survives because it is put
    // back. commit() writes synchronously before the toast.
    editor.clear();
    Set<String> set = sp.getStringSet(KEY_SHORTCUT, new HashSet<String>());
    set.add(packageName);
    editor.putStringSet(KEY_SHORTCUT, set);
    editor.commit();
    Toast.makeText(context, "Shortcut added successfully.", Toast.LENGTH_SHORT).show();
  }

  public Set<String> getAllShortcuts() {
    filterShortcuts();
    Set<String> set = sp.getStringSet(KEY_SHORTCUT, new HashSet<String>());
    SharedPreferences.Editor editor = sp.edit();
    editor.clear();
    // retainAll drops shortcut packages that are not among the current launcher apps.
    set.retainAll(allSet);
    editor.putStringSet(KEY_SHORTCUT, set);
    editor.commit();
    return set;
  }

  public void filterShortcuts() {
    Set<String> set = sp.getStringSet(KEY_SHORTCUT, new HashSet<String>());
    set.retainAll(allSet);
    SharedPreferences.Editor editor = sp.edit();
    editor.clear();
    editor.putStringSet(KEY_SHORTCUT, set);
    editor.commit();
  }

  public void removeShortcut(String pkg) {
    Set<String> set = sp.getStringSet(KEY_SHORTCUT, new HashSet<String>());
    set.remove(pkg);
    SharedPreferences.Editor editor = sp.edit();
    editor.clear();
    editor.putStringSet(KEY_SHORTCUT, set);
    editor.commit();
    Toast.makeText(context, "Shortcut Removed", Toast.LENGTH_SHORT).show();
  }
}
