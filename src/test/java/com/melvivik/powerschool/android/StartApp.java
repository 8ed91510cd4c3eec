/*
 * Picks an activity class from the start.activity property or, failing that, from a
 * launcher-intent query on the app's own package. It hands that class to ScreenFlow and keeps
 * whichever activity settle returns. It then idles the main looper, prints that activity's name,
 * title and visible texts, and draws its decor view into a bitmap written as a PNG. printTexts is
 * the recursive walk behind the text dump.
 */
package com.melvivik.powerschool.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): launches the manifest's launcher activity, or the one that
 * -Dstart.activity names, as a user opens the app, then prints what the screen shows and saves a
 * PNG under target/screenshots. Not a test: surefire's default includes skip this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // An empty property counts as unset, so -Dstart.activity= with no value still falls back
        // to the launcher query.
        String name = System.getProperty("start.activity");
        if (name == null || name.isEmpty()) {
            // Setting the package limits the match to this app's own launcher entries, not those
            // of other installed packages.
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
            // With several launcher entries the first returned wins; with none, get(0) throws
            // IndexOutOfBoundsException and the run stops here.
            name = launchers.get(0).activityInfo.name;
        }
        System.out.println("Launcher activity: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // Follow the screens that the app opens by itself (the splash, then what comes after).
        Activity activity = ScreenFlow.start(cls, new Intent(Intent.ACTION_MAIN)).settle(7000, 60000);
        // Runs any messages still queued on the main looper, so the texts and drawing reflect the
        // settled state.
        ShadowLooper.idleMainLooper();

        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        // Walks the whole decor view, so texts from the action bar print along with the content.
        printTexts(root);

        // An unmeasured decor view reports 0; the fallback 720x1280 is the configured 360dp x
        // 640dp at xhdpi's factor of 2.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Named by the screen's simple class name, so a later run that ends on the same screen
        // overwrites this file.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 is ignored for lossless PNG; try-with-resources closes the stream even
            // when compress throws.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath() + " " + w + "x" + h);
    }

    /**
     * Depth-first walk in child order; printing happens before recursing, so a parent's text comes
     * before its children's.
     */
    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with their whole subtree, since the return
        // comes before the recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Non-empty text takes precedence; the hint prints only when text is null or empty, as
            // an empty field would show it.
            if (text != null && text.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + " (hint): " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
