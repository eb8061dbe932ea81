/*
 * Robolectric test that resolves the launcher activity through the package manager and walks the
 * chain of activities it starts. It then renders the last one's window as a 360×640 dp screen at
 * xhdpi.
 */
package com.zaldebex;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import unnamed.Wait;

/**
 * The start: launches the activity that the manifest names as launcher, with the stand-in server
 * up, as a tap on the launcher would; follows it to the screen it leads to, saves that screen as
 * target/start.png and prints its name. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Wait.server();
        // Limiting the query to the app's own package returns only this app's launcher entries;
        // get(0) takes the first and throws if there is none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Naming the class makes the intent explicit, which is the form the system sends on a
        // launcher tap.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup drives the lifecycle through resume, and visible attaches the window so the decor
        // view gets a size.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().visible().get();
        Wait.settle(3000);
        Intent next;
        // getNextStartedActivity pops each started intent, so the loop follows one step at a time
        // and stops at the first activity that starts nothing.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            ActivityController<? extends Activity> controller = Robolectric
                    .buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            activity = controller.setup().visible().get();
            Wait.settle(1500);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + activity.getClass().getName());
    }
}
