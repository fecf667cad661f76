package com.brimelio.akshargyan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host (see README): opens the launcher activity, lets each
 * screen's timers run, prints every screen it reaches and saves the last one as target/category.png.
 * Its name keeps it out of the test run; the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Screen: " + screen.getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/category.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/category.png");
    }
}
