/*
 * Finds the activity the package manager returns as the launcher's entry point, checks it is
 * MainActivity1, starts it by that name with the launch intent, and renders the whole window into
 * a PNG.
 */
package com.elverex.blurbackground.bestedit.effects;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as a phone's launcher does, and writes its window to
 * target/start.png. Run alone with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launcherStartsTheEditor() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Resolves the entry the manifest marks for the launcher, as a phone would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        assertEquals(MainActivity1.class.getName(), launch.getComponent().getClassName());
        // The class is loaded by the intent's name, so the activity started is whatever the
        // launcher intent names; asSubclass throws if that class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        View window = activity.getWindow().getDecorView();
        // The decor view has its size after setup, so the shot covers the whole window.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
