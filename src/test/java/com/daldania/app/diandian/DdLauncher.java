/*
 * Starts the app the way a device would and follows it screen by screen under Robolectric.
 * launch() resolves the manifest's launcher activity and hands it to follow(). follow() idles the
 * paused main looper in short steps and starts each activity the current one asked for, until none
 * is asked for within five seconds. screenshot() draws a screen into a PNG for inspection.
 */
package com.daldania.app.diandian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app under Robolectric as a device would: from the manifest's launcher intent, then
 * follows every screen the app starts, idling the main looper so that timed jumps happen.
 */
public class DdLauncher {

    /** Resolves the launcher activity and starts it; returns the last screen reached. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only this app's package is queried, and the first match is taken as the launcher
        // activity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return follow(start(main));
    }

    /** Starts the screen an intent names. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name its component, since the class is loaded from it. Implicit
            // intents would fail here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("screen: " + cls.getSimpleName());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles up to five seconds at a time and opens each screen started meanwhile. */
    public static Activity follow(Activity current) {
        while (true) {
            Intent next = null;
            // Fifty steps of 100 ms give the five seconds, so timed jumps such as a splash delay
            // happen.
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(current.getApplication()).getNextStartedActivity();
            }
            // Nothing started within the wait, so the current screen is the last one reached.
            if (next == null) return current;
            current = start(next);
        }
    }

    /** Saves a PNG picture of a screen. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // A screen that has not been laid out has width or height 0, which createBitmap rejects,
        // so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file goes into target under the working directory, which must already exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        return file;
    }
}
