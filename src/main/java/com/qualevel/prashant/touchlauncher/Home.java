/*
 * Home-screen activity showing a clock, a date, the battery level, a grid of all launchable apps
 * and an anchor icon. Dragging the anchor onto one of six targets dials, opens contacts, toggles
 * the grid, or opens app settings, the camera or system settings. onCreate builds the views and
 * listeners through init and then applies fonts and stored preferences; onResume applies the
 * preferences again and rebuilds the grid from a refreshed Apps. A double tap on the background
 * toggles fullscreen, a long press opens ShortcutApps, and a long press on a grid item offers
 * info, uninstall or add shortcut. The battery receiver is registered in onCreate and onResume and
 * unregistered in onPause, onStop and onDestroy.
 */
package com.qualevel.prashant.touchlauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextClock;
import android.widget.TextView;

import java.util.ArrayList;

public class Home extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

  ImageView imgPhone, imgContact, imgDrawer, imgAnchor, imgSetting, imgCamera, imgSetting2;
  SharedPreferences sp;
  GestureDetector gd;
  /**
   * Toggled by onDoubleTap and applied by showHideStatus. It starts false, so the status bar shows
   * after each onCreate.
   */
  boolean fullscreen;
  ArrayList<GridData> arrayList;
  GridAdapter adapter;
  GridView gridView;
  ConstraintLayout mainLayout;
  IntentFilter ifr;
  /**
   * Null means no receiver is registered. Register and unregister both check it, so repeated
   * lifecycle calls never register twice or unregister a receiver that is not registered.
   */
  BroadcastReceiver br = null;
  TextView battery;
  Apps apps;
  TextClock time,date;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    init();
    setFonts();
    setBG();
    timeColor();
    registerBatteryReceiver();

  }

  private void init() {
    ifr = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    // This file holds "bg" and "timeColor", which setBG and timeColor read. It is separate from
    // the shortcut file that Apps uses.
    sp = getSharedPreferences("simple_home_pref", Context.MODE_PRIVATE);
    sp.getBoolean("fistRun", true);
    // Apps queries the launcher activities in its constructor, so the sorted list is ready before
    // fillGridView runs below.
    apps=new Apps(this);
    gd = new GestureDetector(this, this);
    fullscreen = false;
    arrayList = new ArrayList<>();
    adapter = new GridAdapter(this, arrayList);
    gridView = findViewById(R.id.gridView2);
    gridView.setAdapter(adapter);
    battery = findViewById(R.id.txt_battery);
    imgAnchor = findViewById(R.id.img_anchor);
    imgPhone = findViewById(R.id.img_phone);
    imgContact = findViewById(R.id.img_contact);
    imgDrawer = findViewById(R.id.img_drawer);
    imgSetting = findViewById(R.id.img_setting);
    imgCamera = findViewById(R.id.img_camera);
    imgSetting2 = findViewById(R.id.img_setting2);
    mainLayout = findViewById(R.id.mainLayout);
    time=findViewById(R.id.textClock);
    date=findViewById(R.id.textClock2);
    imgAnchor.setOnTouchListener(touchListener);
    mainLayout.setOnLongClickListener(longClickListener);
    // Passes every touch to the gesture detector so it can spot double taps. Returning false
    // leaves the event unconsumed, so the long-click listener on the same layout still fires.
    mainLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        gd.onTouchEvent(motionEvent);
        return false;
      }
    });
    // One listener serves every target and the background, and onDrag tells them apart by view id.
    // The layout is a target too, so a drop on empty space only blanks the icons.
    imgPhone.setOnDragListener(dragListener);
    mainLayout.setOnDragListener(dragListener);
    imgContact.setOnDragListener(dragListener);
    imgSetting.setOnDragListener(dragListener);
    imgDrawer.setOnDragListener(dragListener);
    imgCamera.setOnDragListener(dragListener);
    imgSetting2.setOnDragListener(dragListener);
    showHideStatus();
    fillGridView();
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The package comes from the clicked GridData. getLaunchIntentForPackage can return null,
        // and then the tap does nothing.
        String pkg = adapter.getItem(position).pkg;
        Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) startActivity(intent);
      }
    });
    gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        showPopupMenu(view, adapter.getItem(i).pkg);
        // Returning true consumes the long press, so it does not also count as a click.
        return true;
      }
    });
  }

  private void fillGridView() {
    // The adapter is cleared first so that each call, including every onResume, rebuilds the grid
    // instead of appending duplicates. Icons and labels are loaded from PackageManager again for
    // each app.
    adapter.clear();
    for (ResolveInfo resolveInfo : apps.getAll()) {
      Drawable icon = resolveInfo.loadIcon(getPackageManager());
      String name = resolveInfo.loadLabel(getPackageManager()).toString();
      String pkg = resolveInfo.activityInfo.packageName;
      GridData data = new GridData(icon, name, pkg);
      adapter.add(data);
      adapter.notifyDataSetChanged();
    }
  }

  private void setFonts() {
    Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/Exo-Thin.ttf");
    time.setTypeface(typeface);
    typeface=Typeface.createFromAsset(getAssets(),"fonts/Exo-Light.ttf");
    date.setTypeface(typeface);
    battery.setTypeface(typeface);
  }

  View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View view) {
      startActivity(new Intent(Home.this, ShortcutApps.class));
      return false;
    }
  };

  View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

      // No drop handler reads the clip data; targets act on their own view id, and the anchor
      // itself is passed as the drag's local state.
      ClipData data = ClipData.newPlainText("Label", "Text");
      View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
      // The drag starts on touch. Hiding the anchor leaves only its shadow visible, and the anchor
      // is shown again on a drop or by resetIconPosition in onResume.
      view.startDrag(data, shadow, view, 0);
      view.setVisibility(View.INVISIBLE);
      return false;
    }
  };

  View.OnDragListener dragListener = new View.OnDragListener() {
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {

      // Every registered view receives ACTION_DRAG_STARTED, so showIconImg runs once per listener;
      // each call sets the same images.
      switch (dragEvent.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
          showIconImg();
          break;
        // Only the view under the finger receives ACTION_DROP. Each branch blanks the target icons
        // before running its action.
        case DragEvent.ACTION_DROP:
          if (view.getId() == R.id.img_phone) {
            setEmptyImg();
            startActivity(new Intent(Intent.ACTION_DIAL));
          } else if (view.getId() == R.id.mainLayout) {
            setEmptyImg();
          } else if (view.getId() == R.id.img_contact) {
            setEmptyImg();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_APP_CONTACTS);
            startActivity(i);
          } else if (view.getId() == R.id.img_drawer) {
            setEmptyImg();
            showHideApps();
          } else if (view.getId() == R.id.img_setting) {
            setEmptyImg();
            Intent i = new Intent(Home.this, Settings.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            // This returns before the anchor is made visible below. resetIconPosition in onResume
            // makes it visible when the user comes back from Settings.
            return false;
          } else if (view.getId() == R.id.img_camera) {
            setEmptyImg();
            startActivity(new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
          } else if (view.getId() == R.id.img_setting2) {
            setEmptyImg();
            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
          }
          imgAnchor.setVisibility(View.VISIBLE);
          break;
      }
      // Returning true, including for ACTION_DRAG_STARTED, keeps each view subscribed to the rest
      // of the drag, so it can receive the drop.
      return true;
    }
  };

  private void setEmptyImg() {
    imgPhone.setImageResource(R.drawable.empty);
    imgContact.setImageResource(R.drawable.empty);
    imgDrawer.setImageResource(R.drawable.empty);
    imgSetting.setImageResource(R.drawable.empty);
    imgCamera.setImageResource(R.drawable.empty);
    imgSetting2.setImageResource(R.drawable.empty);
  }

  private void showIconImg() {
    imgPhone.setImageResource(R.drawable.phone);
    imgContact.setImageResource(R.drawable.contact);
    imgDrawer.setImageResource(R.drawable.drawer);
    imgSetting.setImageResource(R.drawable.setting);
    imgCamera.setImageResource(R.drawable.camera);
    imgSetting2.setImageResource(R.drawable.setting2);
  }

  private void setBG() {
    // The stored int is used as a resource id, not as a color; the default is R.color.alpha.
    int bg = sp.getInt("bg", R.color.alpha);
    mainLayout.setBackgroundResource(bg);
  }

   private void timeColor() {
    // Here the stored int is a color value, and both clocks share it; the default is white.
    int color = sp.getInt("timeColor", Color.WHITE);
     time.setTextColor(color);
     date.setTextColor(color);
  }

  private void showHideStatus() {
    if (fullscreen) {
      // Any exception from setting the flags is swallowed, which leaves the system UI as it was.
      try {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
      } catch (Exception e) {

      }
    } else {
      try {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Re-applies the preferences that Settings may have changed and refetches the apps, which may
   * have been installed or removed. It also restores the anchor after a drop launched another
   * activity.
   */
  @Override
  protected void onResume() {
    super.onResume();
    showHideStatus();
    setBG();
    timeColor();
    apps.refresh();
    fillGridView();
    resetIconPosition();
    registerBatteryReceiver();
  }

  @Override
  public void onBackPressed() {
    // Back hides the app grid instead of calling super, so Back never finishes this activity.
    hideApps();
  }

  private void resetIconPosition() {
    imgAnchor.setVisibility(View.VISIBLE);
    setEmptyImg();
  }

  @Override
  protected void onPause() {
    super.onPause();
    unregisterBatteryReceiver();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterBatteryReceiver();
  }

  @Override
  protected void onStop() {
    super.onStop();
    unregisterBatteryReceiver();
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
    return false;
  }

  @Override
  public boolean onDoubleTap(MotionEvent motionEvent) {
    // Each double tap flips the flag and applies it: the first hides the status bar and the second
    // shows it again.
    if (fullscreen == false) {
      fullscreen = true;
      showHideStatus();
    } else {
      fullscreen = false;
      showHideStatus();
    }
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent motionEvent) {
    return false;
  }

  @Override
  public boolean onDown(MotionEvent motionEvent) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent motionEvent) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent motionEvent) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent motionEvent) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  private void showHideApps() {
    // Only GONE counts as hidden here, so a grid that is VISIBLE or INVISIBLE gets hidden.
    if (gridView.getVisibility() == View.GONE) {
      showApps();
    } else {
      hideApps();
    }
  }

  private void showApps() {
    gridView.setVisibility(View.VISIBLE);
  }

  private void hideApps() {
    gridView.setVisibility(View.GONE);
  }

  private void showPopupMenu(View view, final String pkg) {
    PopupMenu menu = new PopupMenu(this, view);
    menu.getMenuInflater().inflate(R.menu.menu1, menu.getMenu());
    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
          case R.id.item_info:
            appInfo(pkg);
            break;
          case R.id.item_uninstall:
            uninstall(pkg);
            break;
          case R.id.item_shortcut:
            addShortcut(pkg);
            break;
        }
        return false;
      }
    });
    menu.show();
  }

  private void addShortcut(String pkg) {
    apps.addShortcut(pkg);

  }

  private void uninstall(String pkg) {
    Intent i = new Intent(Intent.ACTION_DELETE);
    // The "package:" URI names the app that the system uninstall screen acts on; appInfo below
    // uses the same form for the app details screen.
    i.setData(Uri.parse("package:" + pkg));
    startActivity(i);

  }

  private void appInfo(String pkg) {
    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    i.setData(Uri.parse("package:" + pkg));
    startActivity(i);

  }
  private void registerBatteryReceiver(){
    if(br==null){
      br=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          int level=intent.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
          int scale=intent.getIntExtra(BatteryManager.EXTRA_SCALE,-1);
          // Both extras default to -1 when they are missing. The check skips such broadcasts and a
          // zero scale that would divide by zero. Integer division truncates: level 37 of scale 50
          // gives 3700 / 50 = 74, shown as "Battery 74%".
          if(level>0 && scale>0){
            int perc=(level*100)/scale;
            battery.setText("Battery "+perc +"%");
          }
        }
      };
      // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level at
      // once instead of waiting for the next change.
      registerReceiver(br,ifr);
    }

  }
  private void unregisterBatteryReceiver(){
    // Reached from onPause, onStop and onDestroy. After the first call the null check turns the
    // rest into no-ops.
    if(br!=null){
      unregisterReceiver(br);
      br=null;
    }
  }
}
