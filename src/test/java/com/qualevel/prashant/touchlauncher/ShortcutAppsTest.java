/*
 * Robolectric tests of ShortcutApps, the grid of apps saved under Apps.KEY_SHORTCUT. setUp
 * installs the same three fake apps as HomeTest. Each test seeds the saved set, opens ShortcutApps
 * from a long press on Home, and checks the heading, the grid and the stored set after taps, long
 * presses and lifecycle calls.
 */
package com.qualevel.prashant.touchlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShortcutAppsTest {

  SharedPreferences prefs = RuntimeEnvironment.getApplication()
      .getSharedPreferences(Apps.KEY_SP, Context.MODE_PRIVATE);

  @Before
  public void setUp() {
    HomeTest.install("org.example.beta", "beta");
    HomeTest.install("org.example.zulu", "Zulu");
    HomeTest.install("org.example.alpha", "Alpha");
  }

  void save(String... packages) {
    // Replaces the whole saved set; a HashSet keeps no order, so the grid's order must come from
    // ShortcutApps itself.
    prefs.edit().putStringSet(Apps.KEY_SHORTCUT, new HashSet<>(Arrays.asList(packages))).commit();
  }

  Set<String> saved() {
    return prefs.getStringSet(Apps.KEY_SHORTCUT, null);
  }

  /** Opens ShortcutApps the way Home does, from a long press on its background. */
  static ShortcutApps open() {
    Home home = Robolectric.buildActivity(Home.class).setup().get();
    home.findViewById(R.id.mainLayout).performLongClick();
    // ShortcutApps is started with the very intent Home sent, as the system would.
    return Robolectric.buildActivity(ShortcutApps.class, shadowOf(home).getNextStartedActivity()).setup().get();
  }

  static String titles(ShortcutApps shortcuts) {
    GridView grid = shortcuts.findViewById(R.id.listView);
    // The heading is followed by ':' and each grid title by ',', so one string holds both, as in
    // "Shortcuts:Alpha,Zulu,beta,".
    StringBuilder titles = new StringBuilder(((TextView) shortcuts.findViewById(R.id.textView4)).getText() + ":");
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      titles.append(((ListData) grid.getAdapter().getItem(i)).title).append(',');
    }
    return titles.toString();
  }

  @Test
  public void shortcutGrid() {
    assertEquals("No Shortcut Added:", titles(open()));
    // org.example.gone is not installed, so it is expected to drop out of both the grid and the
    // saved set.
    save("org.example.zulu", "org.example.gone", "org.example.beta", "org.example.alpha");
    ShortcutApps shortcuts = open();
    assertEquals("Shortcuts:Alpha,Zulu,beta,", titles(shortcuts));
    assertEquals(new HashSet<>(Arrays.asList("org.example.zulu", "org.example.beta", "org.example.alpha")), saved());

    HomeTest.uninstall("org.example.zulu");
    // Robolectric's Instrumentation calls the pause and resume callbacks directly, and on resume
    // the grid is expected to reload without Zulu.
    new Instrumentation().callActivityOnPause(shortcuts);
    new Instrumentation().callActivityOnResume(shortcuts);
    assertEquals("Shortcuts:Alpha,beta,", titles(shortcuts));
  }

  @Test
  public void tapLaunchesTheShortcut() {
    save("org.example.zulu", "org.example.alpha");
    // Position 1 in Alpha, Zulu is Zulu; a tap should launch it and close the list.
    ShortcutApps shortcuts = open();
    ((GridView) shortcuts.findViewById(R.id.listView)).performItemClick(null, 1, 1);
    assertTrue(shortcuts.isFinishing());
    assertEquals(new ComponentName("org.example.zulu", "org.example.zulu.Main"),
        shadowOf(shortcuts).getNextStartedActivity().getComponent());

    shortcuts = open();
    // Alpha is uninstalled after the grid is built, so the tap at position 0 finds no app and is
    // expected to show an error toast.
    HomeTest.uninstall("org.example.alpha");
    ((GridView) shortcuts.findViewById(R.id.listView)).performItemClick(null, 0, 0);
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error "));
  }

  @Test
  public void removeShortcut() {
    save("org.example.zulu", "org.example.alpha");
    ShortcutApps shortcuts = open();
    GridView grid = shortcuts.findViewById(R.id.listView);
    // Cell 0 is Alpha; choosing Remove takes it out of the saved set and the grid at once.
    grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
    HomeTest.choose(R.id.item_remove);
    assertFalse(saved().contains("org.example.alpha"));
    assertEquals("Shortcut Removed", ShadowToast.getTextOfLatestToast());
    assertEquals("Shortcuts:Zulu,", titles(shortcuts));
  }
}
