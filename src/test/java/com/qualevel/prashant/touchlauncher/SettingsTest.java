/*
 * Robolectric tests of the Settings activity, which picks Home's background and clock colour and
 * stores them in shared preferences. Each test reaches Settings as a person would, through a fresh
 * Home and a drop on the Settings target. It then clicks radio buttons, swatches and labelled
 * buttons, and checks the preview colour and the stored values. The background is stored under
 * "bg" as a colour resource ID, the clock colour under "timeColor" as a colour value.
 */
package com.qualevel.prashant.touchlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /**
   * The swatch colours in button order: button1 is navy, button15 is blue gray.
   */
  static final int[] SWATCHES = {R.color.navy, R.color.red, R.color.pink, R.color.purple, R.color.deep_purple,
      R.color.indigo, R.color.blue, R.color.cyan, R.color.teal, R.color.green, R.color.light_green, R.color.amber,
      R.color.orange, R.color.deep_orange, R.color.blue_gray};

  /**
   * The same preference file Settings writes; tests seed it before opening Settings to check what
   * it shows.
   */
  SharedPreferences prefs = RuntimeEnvironment.getApplication()
      .getSharedPreferences("simple_home_pref", Context.MODE_PRIVATE);

  /** Opens Settings the way Home does, from the anchor dropped on the Settings target. */
  static Settings open(ActivityController<Home> home) {
    // The intent Home starts is reused, so Settings gets whatever Home sends. Home is paused and
    // stopped as it would be under a new activity.
    HomeTest.drop(home.get(), R.id.img_setting);
    Intent started = shadowOf(home.get()).getNextStartedActivity();
    home.pause().stop();
    return Robolectric.buildActivity(Settings.class, started).setup().get();
  }

  static Settings open() {
    // Builds a fresh Home first, so each call opens Settings over a Home that has read the current
    // preferences.
    return open(Robolectric.buildActivity(Home.class).setup());
  }

  /** Clicks the button that shows the given word, as a person would. */
  static void click(Activity activity, String word) {
    ArrayList<View> found = new ArrayList<>();
    // Matches views whose text contains the word, ignoring case, and clicks the first; with no
    // match, get(0) throws.
    activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
    found.get(0).performClick();
  }

  static int preview(Settings settings) {
    // The preview is the settings layout's own background, so it is read as a ColorDrawable.
    return ((ColorDrawable) settings.findViewById(R.id.settingLayout).getBackground()).getColor();
  }

  static boolean checked(Settings settings, int id) {
    return ((RadioButton) settings.findViewById(id)).isChecked();
  }

  @Test
  public void backgroundChoices() {
    Settings settings = open();
    // With nothing saved, System is checked. Choosing Solid previews deep orange, and going back
    // to System makes the preview transparent.
    assertTrue(checked(settings, R.id.radioSystem));
    settings.findViewById(R.id.radioSolid).performClick();
    assertEquals(settings.getColor(R.color.deep_orange), preview(settings));
    settings.findViewById(R.id.radioSystem).performClick();
    assertEquals(Color.TRANSPARENT, preview(settings));

    for (int i = 0; i < SWATCHES.length; i++) {
      // System is checked before each swatch, so each round shows that a swatch click by itself
      // switches the choice to Solid.
      settings.findViewById(R.id.radioSystem).performClick();
      // Swatch buttons are named button1 to button15, and each ID is found by that name.
      int button = settings.getResources().getIdentifier("button" + (i + 1), "id", settings.getPackageName());
      settings.findViewById(button).performClick();
      assertTrue(checked(settings, R.id.radioSolid));
      assertEquals(settings.getColor(SWATCHES[i]), preview(settings));
    }
    click(settings, "Save");
    // Only the last swatch clicked, blue gray, is saved.
    assertEquals(R.color.blue_gray, prefs.getInt("bg", 0));
  }

  @Test
  public void clockColourAndSaveKeepTheStoredChoices() {
    // Seeding navy and white should open Settings with Solid and Light checked.
    prefs.edit().putInt("bg", R.color.navy).putInt("timeColor", Color.WHITE).commit();
    Settings settings = open();
    assertTrue(checked(settings, R.id.radioSolid));
    assertTrue(checked(settings, R.id.radioLight));
    assertEquals(settings.getColor(R.color.navy), preview(settings));
    settings.findViewById(R.id.radioDark).performClick();
    click(settings, "Save");
    assertTrue(settings.isFinishing());
    // Saving keeps the stored background and changes only the clock colour, here to black and
    // later back to white.
    assertEquals(R.color.navy, prefs.getInt("bg", 0));
    assertEquals(Color.BLACK, prefs.getInt("timeColor", 0));

    settings = open();
    assertTrue(checked(settings, R.id.radioDark));
    settings.findViewById(R.id.radioLight).performClick();
    click(settings, "Save");
    assertEquals(R.color.navy, prefs.getInt("bg", 0));
    assertEquals(Color.WHITE, prefs.getInt("timeColor", 0));
  }

  @Test
  public void wallpaperButtonStartsTheWallpaperPicker() {
    Settings settings = open();
    click(settings, "Wallpaper");
    assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(settings).getNextStartedActivity().getAction());
    // From here Robolectric starts only activities that resolve. Nothing handles the wallpaper
    // action, so the second click is expected to start nothing without throwing.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    click(settings, "Wallpaper");
    assertNull(shadowOf(settings).getNextStartedActivity());
  }
}
