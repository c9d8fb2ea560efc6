/*
 * Starts the app the way the launcher would, lets the main looper run, prints every visible text
 * and writes a screenshot of the window. The launch intent comes from the package manager, so the
 * class started is whichever one the manifest marks. The window's decor view is walked for text
 * and then drawn into a bitmap at the size the qualifiers give.
 */
package com.zentetro.kknet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the manifest's LAUNCHER activity through its intent, under the
 * manifest's application. Not part of the test run (the name is no test name); the README's start
 * command runs it. -Dlaunch.seconds: how long the main looper runs; -Dlaunch.png: the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry. Its component names the
        // class, which is loaded by reflection and narrowed with asSubclass, which throws
        // ClassCastException if it is not an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed so the activity receives what a real launch would deliver.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        long seconds = Long.getLong("launch.seconds", 3L);
        // With the default of 3 s, the loop runs 30 steps of 100 ms each.
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " under " + context.getClass().getSimpleName());
        printTexts(root);
        // Width and height come from the layout at the w360dp-h760dp qualifier. ARGB_8888 keeps
        // the alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The default path is relative to the working directory. FileOutputStream throws
        // FileNotFoundException if the parent directory does not exist.
        String png = System.getProperty("launch.png", "target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    /**
     * Walks the tree depth-first. isShown is false when the view or any ancestor is not visible,
     * so hidden subtrees are skipped whole. Buttons are TextViews, so their labels print, and
     * empty texts are left out.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
