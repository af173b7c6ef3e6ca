/*
 * Finds the app's entry activity through the package manager instead of naming it, so the run
 * follows whatever the manifest marks MAIN + LAUNCHER. The activity class is loaded by name and
 * set up with that same intent. Its decor view is then drawn onto a bitmap of the decor's laid-out
 * size. Native graphics mode is what makes the drawing produce real pixels.
 */
package com.qualevel.prashant.touchlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, which stands in for a phone: it does the host's part, resolving
 * the manifest's launcher activity (MAIN + LAUNCHER) for this package and launching it, then saves
 * a picture of its screen to target/home.png. Surefire leaves it out of the test run; start it
 * with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(context.getPackageName());
    // Only the first match is used; with none, get(0) throws.
    ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
    intent.setClassName(context, info.activityInfo.name);
    // asSubclass throws ClassCastException if the named class is not an Activity.
    Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    View screen = activity.getWindow().getDecorView();
    // The decor has its size only after setup has laid it out; a zero width or height would make
    // createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.BLACK); // the host's wallpaper behind the app's transparent window
    screen.draw(canvas);
    // The path is relative, so the file goes under the working directory's target folder, which
    // must already exist.
    try (FileOutputStream out = new FileOutputStream("target/home.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Started " + info.activityInfo.name + "; its screen is in target/home.png");
  }
}
