/*
 * Builds Launcher with native graphics and drains the main looper so posted work finishes. It then
 * prints each tile host's type and name tags and renders the decor view into an ARGB bitmap saved
 * as PNG. It asserts nothing; its only output is standard out and the image file.
 */
package com.ixnelor.nextlauncherpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnelor.nextlauncherpro.fragments.PageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The launcher's start in its host here: Robolectric starts Launcher as Android starts a HOME
 * activity on a fresh install, prints the home screen's tiles and saves a screenshot to
 * target/launcher-home.png. Not part of the test run:
 * mvn -B test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs queued main-thread work, so tiles added through posted tasks exist before the grid
        // is read.
        ShadowLooper.idleMainLooper();
        System.out.println("Home screen tiles:");
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            View host = PageFragment.tileGrid.getChildAt(i);
            // Only RelativeLayout children are tile hosts, and the tile itself is each host's
            // first child.
            if (host instanceof RelativeLayout) {
                View tile = ((RelativeLayout) host).getChildAt(0);
                System.out.println("  " + tile.getTag(R.string.TILE_TYPE) + " " + tile.getTag(R.string.TILE_NAME));
            }
        }
        View root = launcher.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of zero would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/launcher-home.png")) {
            // The quality value of 100 has no effect, since PNG is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher-home.png");
    }
}
