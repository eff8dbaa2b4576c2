/*
 * Runs the app like a start command: after startApp it waits until home is not finishing and shows
 * more than 3 texts, then prints those texts and draws the decor view into a PNG. NATIVE graphics
 * mode makes the drawing produce real pixels instead of a blank bitmap.
 */
package com.syviren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): runs the app in its host against the stand-in server, prints the
 * home screen's visible texts and saves a picture of it as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Home_activity home = startApp();
        waitUntil(() -> false == home.isFinishing() && visibleTexts(home).size() > 3);
        for (int i = 0; i < 30; i++) {
            // waitUntil with an always-true condition returns at once without idling, so the loop
            // only sleeps 30 × 50 ms = 1.5 s of real time.
            waitUntil(() -> true);
            Thread.sleep(50);
        }
        System.out.println("Home screen texts: " + visibleTexts(home));
        View root = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory does not exist under the working
        // directory.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: target/home.png");
    }
}
