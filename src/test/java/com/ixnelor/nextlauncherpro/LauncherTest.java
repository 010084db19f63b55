/*
 * Starts Launcher once, as on a fresh install, and checks three results: the help tour is the
 * first activity started, the icon background preference is seeded, and the home grid shows
 * exactly theme 2's stored tiles. Both sides become "name x,y wxh" strings in pixels and are
 * sorted before the comparison, so child order does not matter.
 */
package com.ixnelor.nextlauncherpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.helpscreen.HelpActivity;
import com.ixnelor.nextlauncherpro.j.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void freshInstallShowsThemeTwoOnTheHomeGridUnderTheHelpTour() {
        Robolectric.buildActivity(Launcher.class).setup();
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("#FF0050EF", Launcher.prefs.getString("ICON_BACKGROUND_COLOR", null));
        // Opens a separate database handle after setup to read what the launcher seeded, and
        // closes it before the grid is read.
        LauncherDatabase db = new LauncherDatabase(app).open();
        List<String> seeded = new ArrayList<>();
        for (Tile tile : db.loadTheme(2)) {
            // Grid maths: pixel = tileSize + cell * gridCellSize, size = cells * gridCellSize
            int cell = Launcher.gridCellSize;
            // With tileSize 20 and gridCellSize 100, for example, a 2x1 tile at cell 2,1 reads
            // "220,120 200x100".
            seeded.add(tile.getName() + " " + (Launcher.tileSize + tile.getGridX() * cell) + "," + (Launcher.tileSize + tile.getGridY() * cell)
                    + " " + tile.getColumns() * cell + "x" + tile.getRows() * cell);
        }
        db.close();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            View host = PageFragment.tileGrid.getChildAt(i);
            // Casts every child to RelativeLayout, so any other kind of child on the grid fails
            // the test.
            shown.add(((RelativeLayout) host).getChildAt(0).getTag(R.string.TILE_NAME) + " " + (int) host.getX() + "," + (int) host.getY()
                    + " " + host.getLayoutParams().width + "x" + host.getLayoutParams().height);
        }
        seeded.sort(null);
        shown.sort(null);
        assertEquals(seeded, shown);
    }
}
