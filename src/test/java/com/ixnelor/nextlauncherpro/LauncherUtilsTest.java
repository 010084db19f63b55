/*
 * Robolectric tests that start Launcher before each case, call LauncherUtils directly on its tile
 * hosts, and compare on-screen positions with rows read back through LauncherDatabase. shown turns
 * each host into "name x,y wxh" in cells by subtracting tileSize from the pixel position and
 * dividing by gridCellSize; stored does the same for loadCurrentTheme rows, so both are sorted
 * sets that compare as strings. tap sends a down event, then an up event 10 ms later; findText
 * searches a view tree depth-first, and AdsAndRatingTest uses it too.
 */
package com.ixnelor.nextlauncherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.Tile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TreeSet;

/** LauncherUtils' grid, persistence and launch rules on the started launcher's own tile hosts. */
@RunWith(RobolectricTestRunner.class)
public class LauncherUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RelativeLayout grid;

    @Before
    public void startLauncher() {
        // Static modes outlive a test; a fresh launcher starts out of every mode
        PageFragment.editing = PageFragment.sortMode = PageFragment.folderOpen = false;
        Robolectric.buildActivity(Launcher.class).setup();
        shadowOf(app).getNextStartedActivity(); // the help tour
        // The grid comes from a static field filled while the launcher builds its page, so it must
        // be read after setup.
        grid = PageFragment.tileGrid;
    }

    @Test
    public void pushedTilesClearTheGrownTileAndDeletingOneCompactsTheGridIntoTheDatabase() {
        RelativeLayout contacts = host(grid, "Contacts");
        // Marks Contacts as the tile just changed; once it grows to 4x2 cells,
        // pushOverlappingTiles moves the tiles it now covers further down, as the expected layout
        // shows.
        LauncherState.dropTarget = contacts;
        contacts.setLayoutParams(new RelativeLayout.LayoutParams(Launcher.gridCellSize * 4, Launcher.gridCellSize * 2));
        LauncherUtils.pushOverlappingTiles(grid);
        assertEquals("[Browser 3,5 1x1, Calendar 0,0 4x2, Camera 4,4 2x2, Clock 4,0 2x2, Contacts 2,2 4x2, Folder 0,8 4x2, "
                + "Gallery 0,6 4x2, Mail 2,4 1x1, Messaging 3,4 1x1, Music 4,6 2x2, Phone 0,2 2x2]", shown(grid).toString());
        // Moved but not laid out yet: the folder's bottom comes from its y and LayoutParams
        assertEquals(Launcher.tileSize + 10 * Launcher.gridCellSize, LauncherUtils.findLayoutBottom(grid.getChildCount(), false, grid));

        // A new launcher rebuilds the grid from stored rows; Contacts comes back at 1x1, so the
        // push above changed only the views.
        Robolectric.buildActivity(Launcher.class).setup();
        grid = PageFragment.tileGrid;
        RelativeLayout calendar = host(grid, "Calendar");
        // Deletes Calendar's row; removing its view and compacting then pull the remaining tiles
        // up into the gap.
        LauncherUtils.updateTileRecord(app, calendar, false, null);
        grid.removeView(calendar);
        LauncherUtils.compactTiles(grid);
        String compacted = "[Browser 3,1 1x1, Camera 4,2 2x2, Clock 4,0 2x2, Contacts 2,0 1x1, Folder 0,4 4x2, Gallery 0,2 4x2, "
                + "Mail 2,1 1x1, Messaging 3,0 1x1, Music 4,4 2x2, Phone 0,0 2x2]";
        assertEquals(compacted, shown(grid).toString());
        // Compaction also wrote the new positions, since the stored rows equal the grid.
        assertEquals(compacted, stored().toString());
    }

    @Test
    public void savedTilesAndLayoutsAreReadBackByLoadCurrentTheme() {
        RelativeLayout music = host(grid, "Music");
        // setX(tileSize) is column 0; saveTileToDb converts the pixels back to cells, giving
        // "Music 0,4".
        music.setX(Launcher.tileSize);
        // The colour tag is saved into the row as well and read back through getColor.
        music.getChildAt(0).setTag(R.string.TILE_COLOR, "#FF123456");
        LauncherUtils.saveTileToDb(app, music, false, null);
        assertTrue(stored().contains("Music 0,4 2x2"));
        assertEquals("#FF123456", storedTile("Music").getColor());

        // A child of the open folder is saved into its folder
        tap(host(grid, "Folder"));
        RelativeLayout child = (RelativeLayout) PageFragment.folderGrid.getChildAt(1);
        // Puts the child at column 4 in pixels, so two of the folder's stored children then read
        // 4,0.
        child.setX(Launcher.tileSize + 4 * Launcher.gridCellSize);
        LauncherUtils.saveTileToDb(app, child, true, null);
        assertEquals("[Calculator 4,0 2x2, Downloads 0,2 2x2, File manager 4,0 2x2, Settings 0,0 2x2]", children().toString());
        // A deleted child leaves its folder; a saved folder tile rewrites its children
        LauncherUtils.updateTileRecord(app, PageFragment.folderGrid.getChildAt(0), true, null);
        assertEquals(3, children().size());
        // Index 3 exists only because the tag list still holds four entries after the delete
        // above; saving the folder writes its stored children from this list.
        List<Tile> list = (List<Tile>) host(grid, "Folder").getChildAt(0).getTag(R.string.TILE_FOLDER_LIST);
        list.remove(3);
        LauncherUtils.saveTileToDb(app, host(grid, "Folder"), false, null);
        assertEquals("[Calculator 4,0 2x2, File manager 4,0 2x2, Settings 0,0 2x2]", children().toString());

        // The whole home grid replaces the stored layout, folders and all
        grid.removeView(host(grid, "Clock"));
        LauncherUtils.saveLayoutToDb(app);
        assertEquals(shown(grid), stored());
        // The folder's three children survive the full rewrite.
        assertEquals(3, children().size());
        // Deleting a tile with a folder key takes that folder's children too
        LauncherUtils.updateTileRecord(app, host(grid, "Folder"), false, "folder2");
        assertNull(storedTile("Folder"));
        // Counts the folder table with raw SQLite instead of going through LauncherDatabase; flag
        // 0 is OPEN_READWRITE.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("metro8-1launcher2.db").getPath(), null, 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "CURRENT_THEME_FOLDER"));
        db.close();
    }

    @Test
    public void tappingATileLaunchesItsFirstInstalledAppElseShowsTheNotFoundPanel() {
        RelativeLayout calendar = host(grid, "Calendar");
        // TILE_PKG_NAME holds candidates split by "|", each written as "class##package"; only the
        // last candidate gets installed.
        String[] keys = String.valueOf(calendar.getChildAt(0).getTag(R.string.TILE_PKG_NAME)).split("\\|");
        String[] last = keys[keys.length - 1].split("##");
        ComponentName installed = new ComponentName(last[1], last[0]);
        // Registers the activity with a MAIN/LAUNCHER filter so that a launcher query finds it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, filter);

        // The tap starts the one installed candidate, so the earlier, uninstalled ones are
        // skipped.
        tap(calendar);
        assertEquals(installed, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());

        // None of Clock's apps are installed, so nothing starts and the not-found panel shows.
        tap(host(grid, "Clock"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, LauncherState.messageOverlay.getVisibility());
        assertNotNull(findText(LauncherState.messageOverlay, app.getString(R.string.appnotfound)));
    }

    static void tap(View view) {
        // Down at 0 ms and up at 10 ms at the same point, far short of a long press, so it counts
        // as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches as well as a
        // plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The guard re-checks instanceof on every pass, so a leaf view skips the loop and returns
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RelativeLayout host(RelativeLayout grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View host = grid.getChildAt(i);
            // Matches on the first child's TILE_NAME tag; on duplicate names the first host wins,
            // and null comes back when no host matches.
            if (host instanceof RelativeLayout && name.equals(((RelativeLayout) host).getChildAt(0).getTag(R.string.TILE_NAME))) {
                return (RelativeLayout) host;
            }
        }
        return null;
    }

    // "Name x,y wxh" in cells, for every tile host of the grid
    private static TreeSet<String> shown(RelativeLayout grid) {
        TreeSet<String> tiles = new TreeSet<>();
        int cell = Launcher.gridCellSize;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout host = (RelativeLayout) grid.getChildAt(i);
                // With tileSize 20 and cell 100, for example, x 220 gives column 2 and a width of
                // 200 gives 2 cells; integer division drops any part-cell offset.
                tiles.add(host.getChildAt(0).getTag(R.string.TILE_NAME) + " " + (int) (host.getX() - Launcher.tileSize) / cell + ","
                        + (int) (host.getY() - Launcher.tileSize) / cell + " " + host.getLayoutParams().width / cell + "x" + host.getLayoutParams().height / cell);
            }
        }
        return tiles;
    }

    private List<Tile> current() {
        // Opens and closes a fresh handle on every call, so each read sees the latest saved rows.
        LauncherDatabase db = new LauncherDatabase(app).open();
        List<Tile> tiles = db.loadCurrentTheme();
        db.close();
        return tiles;
    }

    private static String describe(Tile tile) {
        return tile.getName() + " " + tile.getGridX() + "," + tile.getGridY() + " " + tile.getColumns() + "x" + tile.getRows();
    }

    /**
     * The TreeSet sorts and also merges duplicates, so two identical tiles would count as one.
     */
    private TreeSet<String> stored() {
        TreeSet<String> tiles = new TreeSet<>();
        for (Tile tile : current()) {
            tiles.add(describe(tile));
        }
        return tiles;
    }

    /**
     * Returns null when no stored tile has the name, which the check after the folder delete
     * relies on.
     */
    private Tile storedTile(String name) {
        for (Tile tile : current()) {
            if (tile.getName().equals(name)) {
                return tile;
            }
        }
        return null;
    }

    private TreeSet<String> children() {
        TreeSet<String> children = new TreeSet<>();
        // Casts the Folder row to FolderTile; throws NullPointerException if no Folder row is
        // stored.
        for (Tile tile : ((FolderTile) storedTile("Folder")).getTiles()) {
            children.add(describe(tile));
        }
        return children;
    }
}
