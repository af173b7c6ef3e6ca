/*
 * Robolectric tests that drive the Home activity the way a person and the system would. setUp
 * installs three fake launcher apps before Home is built, so its app grid is filled from them.
 * Each test then touches the screen, drags the anchor or steps the activity through its lifecycle
 * with the controller. It then checks views, started intents, preferences or toasts. The drag
 * helpers build DragEvents that carry the anchor view as local state and land at the centre of a
 * chosen target. The drop helper chains a drag start and a drop, and SettingsTest and
 * ShortcutAppsTest reuse these helpers.
 */
package com.qualevel.prashant.touchlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

  /**
   * Every drop target, each of which must show the empty drawable whenever no drag is under way;
   * the checks after each drop loop over it.
   */
  static final int[] TARGETS = {R.id.img_phone, R.id.img_contact, R.id.img_drawer, R.id.img_setting,
      R.id.img_camera, R.id.img_setting2};

  Context context = RuntimeEnvironment.getApplication();
  /**
   * Rebuilt by setUp for each test; lifecycle calls on the controller act on the same activity
   * whose views view() looks up.
   */
  ActivityController<Home> controller;
  Home home;

  /** Installs a package with one launcher activity of the given label in Robolectric's package manager. */
  static void install(String pkg, String label) {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    ComponentName component = new ComponentName(pkg, pkg + ".Main");
    // addActivityIfNotPresent returns the activity info, and its non-localised label is the title
    // the app grid is expected to show.
    pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
    // The MAIN + LAUNCHER filter is what makes the package show up as a launchable app; without it
    // the grid would not list it.
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    pm.addIntentFilterForActivity(component, filter);
  }

  /** Removes what install added; Robolectric's removePackage alone leaves the activity's filters behind. */
  static void uninstall(String pkg) {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    // The activity is removed first so its intent filters go with it, then the package itself.
    pm.removeActivity(new ComponentName(pkg, pkg + ".Main"));
    pm.removePackage(pkg);
  }

  @Before
  public void setUp() {
    install("org.example.beta", "beta");
    install("org.example.zulu", "Zulu");
    install("org.example.alpha", "Alpha");
    controller = Robolectric.buildActivity(Home.class).setup();
    home = controller.get();
  }

  <T extends View> T view(int id) {
    // The generic return lets callers assign straight to TextView, GridView and so on; a wrong
    // type fails with ClassCastException at the assignment.
    return home.findViewById(id);
  }

  /** Sends a drag event of the anchor to the home layout, as the system does, at the centre of a view. */
  static void drag(Activity home, int action, int at) {
    // Coordinates are relative to the layout that receives the event: the spot's window position
    // minus the layout's, plus half the spot's size. With the layout at (0, 50) and an 80 by 80
    // spot at (100, 250), the event lands at (140, 240).
    View layout = home.findViewById(R.id.mainLayout), spot = home.findViewById(at);
    int[] origin = new int[2], place = new int[2];
    layout.getLocationInWindow(origin);
    spot.getLocationInWindow(place);
    layout.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(home.findViewById(R.id.img_anchor))
        .setX(place[0] - origin[0] + spot.getWidth() / 2f).setY(place[1] - origin[1] + spot.getHeight() / 2f).build());
  }

  /** A whole drag of the anchor, dropped on a view. */
  static void drop(Activity home, int at) {
    // The start is sent first so the layout sees a drag in progress, then the drop lands on the
    // same view.
    drag(home, DragEvent.ACTION_DRAG_STARTED, at);
    drag(home, DragEvent.ACTION_DROP, at);
  }

  int drawableId(int id) {
    // Icons are compared by the resource ID the drawable was created from, not by pixels.
    return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void homeScreenOpens() {
    TextView time = view(R.id.textClock), date = view(R.id.textClock2);
    assertSame(Typeface.createFromAsset(home.getAssets(), "fonts/Exo-Thin.ttf"), time.getTypeface());
    assertSame(Typeface.createFromAsset(home.getAssets(), "fonts/Exo-Light.ttf"), date.getTypeface());
    // With no saved settings the background is expected to be transparent and the clock white.
    assertEquals(Color.TRANSPARENT, ((ColorDrawable) view(R.id.mainLayout).getBackground()).getColor());
    assertEquals(Color.WHITE, time.getCurrentTextColor());
    // The app grid starts hidden and the anchor visible, and every target shows the empty icon
    // until a drag begins.
    assertEquals(View.GONE, view(R.id.gridView2).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.img_anchor).getVisibility());
    for (int target : TARGETS) {
      assertEquals(R.drawable.empty, drawableId(target));
    }
  }

  @Test
  public void batteryLevel() {
    TextView battery = view(R.id.txt_battery);
    // Level 45 on a scale of 50 gives 45 * 100 / 50 = 90%.
    context.sendStickyBroadcast(battery(45, 50));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Battery 90%", battery.getText().toString());
    // A zero level and a negative scale are both expected to leave the last reading in place.
    context.sendStickyBroadcast(battery(0, 50));
    context.sendStickyBroadcast(battery(30, -1));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Battery 90%", battery.getText().toString());

    // While Home is stopped, the text is expected to stay put. After it comes back, it shows 10%,
    // the reading of the last sticky broadcast.
    controller.pause().stop();
    context.sendStickyBroadcast(battery(10, 100));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Battery 90%", battery.getText().toString());
    controller.restart().start().resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Battery 10%", battery.getText().toString());
  }

  /**
   * Builds the battery broadcast with only the level and scale extras these tests vary.
   */
  static Intent battery(int level, int scale) {
    return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_SCALE, scale);
  }

  @Test
  public void appGridShowsLauncherAppsByLabelAndToggles() {
    GridView grid = view(R.id.gridView2);
    // Labels sort in plain character order, so capitalised names, including the app's own Launcher
    // entry, come before beta.
    assertEquals("Alpha,Launcher,Zulu,beta,", labels(grid));

    // Each drop on the drawer target toggles the grid, and back hides a grid that is open.
    drop(home, R.id.img_drawer);
    assertEquals(View.VISIBLE, grid.getVisibility());
    drop(home, R.id.img_drawer);
    assertEquals(View.GONE, grid.getVisibility());
    drop(home, R.id.img_drawer);
    home.onBackPressed();
    assertEquals(View.GONE, grid.getVisibility());

    // The grid is expected to reload the installed apps on resume, losing Zulu and gaining Mike.
    uninstall("org.example.zulu");
    install("org.example.mike", "Mike");
    controller.pause().resume();
    assertEquals("Alpha,Launcher,Mike,beta,", labels(grid));
  }

  static String labels(GridView grid) {
    StringBuilder labels = new StringBuilder();
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      labels.append(((GridData) grid.getAdapter().getItem(i)).title).append(',');
    }
    return labels.toString();
  }

  @Test
  public void tapOnGridCellLaunchesTheApp() {
    GridView grid = view(R.id.gridView2);
    // Position 2 in the sorted list Alpha, Launcher, Zulu, beta is Zulu.
    grid.performItemClick(null, 2, 2);
    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(new ComponentName("org.example.zulu", "org.example.zulu.Main"), started.getComponent());

    // Without a resume the grid still holds Zulu at position 2, but the package is gone, so
    // nothing is expected to start.
    uninstall("org.example.zulu");
    grid.performItemClick(null, 2, 2);
    assertNull(shadowOf(home).getNextStartedActivity());
  }

  @Test
  public void appMenu() {
    GridView grid = view(R.id.gridView2);
    // The grid must be visible and the looper idled before it lays out child cells; cell 0 is
    // Alpha.
    drop(home, R.id.img_drawer);
    shadowOf(Looper.getMainLooper()).idle();
    View cell = grid.getChildAt(0);
    assertNotNull(cell);

    // Each menu choice needs its own long press, because choose acts on the latest popup shown.
    grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
    choose(R.id.item_info);
    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
    assertEquals(Uri.parse("package:org.example.alpha"), started.getData());

    grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
    choose(R.id.item_uninstall);
    started = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_DELETE, started.getAction());
    assertEquals(Uri.parse("package:org.example.alpha"), started.getData());

    grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
    choose(R.id.item_shortcut);
    // The shortcut is stored by package name in the shared preference set that ShortcutApps reads.
    assertTrue(context.getSharedPreferences(Apps.KEY_SP, Context.MODE_PRIVATE)
        .getStringSet(Apps.KEY_SHORTCUT, null).contains("org.example.alpha"));
    assertEquals("Shortcut added successfully.", ShadowToast.getTextOfLatestToast());
  }

  static void choose(int item) {
    // Takes the popup most recently shown and runs the item as if tapped; with no popup shown,
    // menu is null and the call throws.
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    menu.getMenu().performIdentifierAction(item, 0);
  }

  @Test
  public void dragAnchorToTargets() {
    View anchor = view(R.id.img_anchor);
    long now = SystemClock.uptimeMillis();
    // Touching the anchor is expected to hide it at once.
    anchor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    assertEquals(View.INVISIBLE, anchor.getVisibility());

    // Each row pairs a drop spot with the intent action it should start; null means nothing
    // starts, as for the bare layout.
    Object[][] drops = {{R.id.img_phone, Intent.ACTION_DIAL}, {R.id.img_contact, Intent.ACTION_MAIN},
        {R.id.img_camera, MediaStore.INTENT_ACTION_VIDEO_CAMERA},
        {R.id.img_setting2, android.provider.Settings.ACTION_SETTINGS}, {R.id.mainLayout, null}};
    for (Object[] drop : drops) {
      // The anchor is hidden again each round, so the check that the drop shows it again means
      // something.
      anchor.setVisibility(View.INVISIBLE);
      // During a drag the targets show their own icons; phone and setting2 are checked as samples.
      drag(home, DragEvent.ACTION_DRAG_STARTED, R.id.mainLayout);
      assertEquals(R.drawable.phone, drawableId(R.id.img_phone));
      assertEquals(R.drawable.setting2, drawableId(R.id.img_setting2));
      drag(home, DragEvent.ACTION_DROP, (Integer) drop[0]);
      Intent started = shadowOf(home).getNextStartedActivity();
      // Reading the action as nullable lets the row that starts nothing share the loop.
      assertEquals(drop[1], started == null ? null : started.getAction());
      assertEquals(View.VISIBLE, anchor.getVisibility());
      for (int target : TARGETS) {
        assertEquals(R.drawable.empty, drawableId(target));
      }
    }
    // Contacts is checked outside the loop because its intent differs by category; its action is
    // plain MAIN.
    drop(home, R.id.img_contact);
    assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_CONTACTS));

    anchor.setVisibility(View.INVISIBLE);
    // The Settings target opens this app's Settings activity and leaves the anchor hidden until
    // Home resumes.
    drop(home, R.id.img_setting);
    assertEquals(Settings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    assertEquals(View.INVISIBLE, anchor.getVisibility());
    controller.pause().resume();
    assertEquals(View.VISIBLE, anchor.getVisibility());
  }

  @Test
  public void doubleTapTogglesStatusBar() {
    View decor = home.getWindow().getDecorView();
    doubleTap();
    // The first double tap sets the fullscreen flag on the decor view, and the second clears it.
    assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
    doubleTap();
    assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
  }

  void doubleTap() {
    View layout = view(R.id.mainLayout);
    long down = SystemClock.uptimeMillis();
    // The sequence is down, up, down, up at one point within 200 ms. Idling the looper for a
    // second afterwards lets any delayed tap handling run before the flags are read.
    for (long time : new long[] {down, down + 50, down + 150, down + 200}) {
      int action = time == down || time == down + 150 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
      layout.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 100, 100, 0));
    }
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
  }

  @Test
  public void longPressOpensShortcutApps() {
    // A long press on the bare background is expected to open the shortcut list.
    view(R.id.mainLayout).performLongClick();
    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(ShortcutApps.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void resumeShowsWhatSettingsSaved() {
    Settings settings = SettingsTest.open(controller);
    // button1 is the navy swatch. Navy with dark clock text, once saved, must show on Home when it
    // comes back to the front.
    settings.findViewById(R.id.button1).performClick();
    settings.findViewById(R.id.radioDark).performClick();
    SettingsTest.click(settings, "Save");
    assertTrue(settings.isFinishing());

    // SettingsTest.open stopped Home, so it is restarted, not only resumed.
    controller.restart().start().resume();
    assertEquals(home.getColor(R.color.navy), ((ColorDrawable) view(R.id.mainLayout).getBackground()).getColor());
    assertEquals(Color.BLACK, ((TextView) view(R.id.textClock)).getCurrentTextColor());
    assertEquals(Color.BLACK, ((TextView) view(R.id.textClock2)).getCurrentTextColor());
  }
}
