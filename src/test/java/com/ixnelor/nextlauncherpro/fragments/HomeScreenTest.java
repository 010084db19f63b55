/*
 * Exercises the home page's tile grid through PageFragment's static views. That covers taps, long
 * presses into edit mode, the arrow buttons that resize, delete or open a tile's settings, and
 * drags that move tiles, push covered tiles down or merge tiles into folders. Robolectric runs no
 * system drag, so the tests feed DragEvents straight to the grid with the dragged tile as local
 * state. The order is startDrag, then hover, then drop carrying the grab point. saved() reads the
 * database back, so each test checks both where the views sit and what was stored, using the cell
 * formula in the class comment.
 */
package com.ixnelor.nextlauncherpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.settings.TileSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The home screen of the seeded theme on Robolectric's 320 px wide screen: cells of 49 px from a
 * 11 px margin, so cell (x, y) sits at (11 + 49x, 11 + 49y).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Launcher launcher;

    // The page's modes are statics that outlive a test's launcher
    @Before
    public void resetModes() {
        PageFragment.editing = PageFragment.sortMode = PageFragment.folderOpen = PageFragment.folderCreated = false;
        PageFragment.touchX = PageFragment.touchY = 0;
        // Holds the selected tile; a view left here by an earlier test would point into a launcher
        // that no longer exists.
        LauncherState.dropTarget = null;
    }

    private void start() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Drops anything the first start opened, so each test sees only the activities it causes.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void tapLaunchesTheAppOrShowsTheNotFoundPanel() {
        start();
        // Installed after the start, so the Contacts tile resolves when tapped. Mail has no
        // activity, so tapping it starts nothing and shows a one-child panel instead.
        install("com.android.contacts", "com.android.contacts.activities.PeopleActivity");
        tap(host("Contacts"));
        assertEquals("com.android.contacts", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        tap(host("Mail"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, LauncherState.messageOverlay.getVisibility());
        assertEquals(1, ((ViewGroup) LauncherState.messageOverlay.getChildAt(0)).getChildCount());
    }

    @Test
    public void tapOnEmptyGridEndsSortModeThenCollapsesTheFolderThenEndsEditMode() {
        start();
        // Opening the folder and long-pressing a tile inside it stacks sort mode on an open
        // folder. Each click on the empty grid then undoes one level: sort mode first, then the
        // folder.
        tap(host("Folder"));
        longPress(PageFragment.folderGrid.getChildAt(0));
        assertTrue(PageFragment.sortMode);
        PageFragment.tileGrid.performClick();
        assertTrue(!PageFragment.sortMode && PageFragment.folderOpen);
        PageFragment.tileGrid.performClick();
        // Closing the folder detaches its panel from the view tree.
        assertTrue(!PageFragment.folderOpen && PageFragment.folderPanel.getParent() == null);

        longPress(host("Phone"));
        assertTrue(PageFragment.editing);
        PageFragment.tileGrid.performClick();
        // Ending edit mode also hides the delete arrow.
        assertTrue(!PageFragment.editing && PageFragment.bottomArrow.getVisibility() == View.GONE);
    }

    @Test
    public void longPressSelectsTheTileStartsItsDragAndATapMovesTheSelection() {
        start();
        RelativeLayout phone = host("Phone");
        RelativeLayout clock = host("Clock");
        longPress(phone);
        assertTrue(PageFragment.editing);
        // The long press both selects the tile and starts its drag, with a shadow built from the
        // tile. The selected tile has no animation, while the others do.
        assertEquals(phone, LauncherState.dropTarget);
        assertEquals(phone, PageFragment.shadowBuilder.getView());
        assertButtonsOn(phone);
        assertNull(phone.getAnimation());
        assertNotNull(clock.getAnimation());

        // In edit mode a tap moves the selection and launches nothing.
        tap(clock);
        assertEquals(clock, LauncherState.dropTarget);
        assertButtonsOn(clock);
        assertNull(clock.getAnimation());
        assertNotNull(phone.getAnimation());
    }

    @Test
    public void dropSnapsToACellPushesTheCoveredTilesClosesGapsAndIsSaved() {
        start();
        // Dropped over the folder's edge at cell (0, 6)
        RelativeLayout contacts = startDrag("Contacts");
        // x 25 gives cell (25 - 11) / 49 = 0, and y 325 gives (325 - 11) / 49 = 6. The tile snaps
        // to (11, 11 + 49 × 6 = 305), and the Folder below is pushed to row 7, y 354.
        hover(contacts, 25, 325);
        drop(contacts, 25, 325);
        assertEquals(11f, contacts.getX(), 0);
        assertEquals(305f, contacts.getY(), 0);
        assertEquals(354f, host("Folder").getY(), 0);
        // Mail moves up into the cell Contacts left
        assertEquals(109f, host("Mail").getY(), 0);
        // The page ends at the pushed folder's top plus its two rows of 98 px, plus the 11 px
        // margin.
        assertEquals(354 + 98 + 11, PageFragment.tileGrid.getLayoutParams().height);
        Map<String, String> saved = saved();
        assertEquals("0,6 1x1", saved.get("Contacts"));
        // Only the position and size are compared; the folder's child list after them is cut off.
        assertEquals("0,7 4x2", saved.get("Folder 11").substring(0, 7));
        assertEquals("2,2 1x1", saved.get("Mail"));
    }

    @Test
    public void resizeCyclesWideMediumAndSmallWithTheLabelOnlyWhenWide() {
        start();
        RelativeLayout contacts = host("Contacts");
        RelativeLayout tile = (RelativeLayout) contacts.getChildAt(0);
        longPress(contacts);
        // Each click of the right arrow steps the size. This first click makes Contacts four cells
        // wide, 196 px, with its label shown.
        PageFragment.rightArrow.performClick();
        assertEquals(196, contacts.getLayoutParams().width);
        assertEquals("Contacts", ((TextView) tile.getChildAt(1)).getText().toString());
        // Messaging is pushed below it, Browser below Messaging
        assertEquals(207f, host("Messaging").getY(), 0);
        assertEquals("3,5 1x1", saved().get("Browser"));
        assertEquals("2,2 4x2", saved().get("Contacts"));

        PageFragment.rightArrow.performClick();
        assertEquals(98, contacts.getLayoutParams().width);
        // At 2x2 the tile keeps two children, and at 1x1 only one.
        assertEquals(2, tile.getChildCount());
        assertEquals("2,2 2x2", saved().get("Contacts"));

        PageFragment.rightArrow.performClick();
        assertEquals(49, contacts.getLayoutParams().height);
        assertEquals(1, tile.getChildCount());
        // The pushed tiles are back in place and the page shrinks with them
        assertEquals("3,2 1x1", saved().get("Messaging"));
        // Once the pushed tiles return, the lowest tile, two rows tall, starts at row 6, y 305, so
        // the page is 305 + 98 + 11 px high.
        assertEquals(305 + 98 + 11, PageFragment.tileGrid.getLayoutParams().height);
        assertEquals("2,2 1x1", saved().get("Contacts"));
    }

    @Test
    public void deleteAsksFirstThenRemovesATileOrAFolderWithItsChildren() {
        start();
        RelativeLayout phone = host("Phone");
        longPress(phone);
        // The bottom arrow is delete and asks first. No keeps the tile on the grid; Yes removes it
        // from the page and from the database.
        PageFragment.bottomArrow.performClick();
        assertEquals(View.VISIBLE, LauncherState.messageOverlay.getVisibility());
        confirm(2);
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
        assertEquals(PageFragment.tileGrid, phone.getParent());

        PageFragment.bottomArrow.performClick();
        confirm(0);
        assertNull(phone.getParent());
        assertNull(saved().get("Phone"));

        longPress(host("Folder"));
        PageFragment.bottomArrow.performClick();
        confirm(0);
        assertNull(host("Folder"));
        assertNull(saved().get("Folder 11"));
        // After Phone and the folder are deleted, nine tiles remain, and no folder-child row is
        // left in the folder table.
        assertEquals(9, saved().size());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("metro8-1launcher2.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "CURRENT_THEME_FOLDER"));
        db.close();
    }

    @Test
    public void settingsArrowOpensTheTileSettings() {
        start();
        longPress(host("Clock"));
        // The top arrow opens the tile's settings and passes its width in px: 98 for the two-cell
        // Clock.
        PageFragment.topArrow.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(TileSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(98, settings.getIntExtra("tileWid", 0));
    }

    @Test
    public void hoverOverATileMakesAFolderPreviewAndADropInsideMergesThem() {
        start();
        // Calendar is the grid's first tile; the finger stops twice over it
        RelativeLayout contacts = startDrag("Contacts");
        // The first stop over Calendar turns it into a folder preview. The second stop, 1 px over,
        // keeps the preview, and the drop at the same point merges the two tiles.
        hover(contacts, 100, 60);
        assertEquals("FOLDER", type(PageFragment.tileGrid.getChildAt(0)));
        hover(contacts, 101, 60);
        drop(contacts, 100, 60);
        assertNull(contacts.getParent());
        Map<String, String> saved = saved();
        assertNull(saved.get("Contacts"));
        // The new folder takes Calendar's cell, 4x2, with Calendar as child 1 at 0,0 and Contacts
        // as child 2 at 2,0.
        assertEquals("0,0 4x2 [1 Calendar 0,0, 2 Contacts 2,0]", saved.get("Folder 1"));
    }

    @Test
    public void aDropOutsideThePreviewUndoesItAndPlacesTheTile() {
        start();
        RelativeLayout messaging = startDrag("Messaging");
        hover(messaging, 60, 158);
        assertEquals("FOLDER", type(PageFragment.tileGrid.getChildAt(2)));
        // Moved straight down to the edge of Phone, where it drops at once
        dragEvent(DragEvent.ACTION_DRAG_LOCATION, messaging, 60, 200, null);
        drop(messaging, 60, 200);
        // The preview is undone: grid child 2 is Phone's own tile again.
        assertEquals("Phone", name(PageFragment.tileGrid.getChildAt(2)));
        // Placed at cell (0, 3), it pushed Phone below it and then moved up into Phone's cell
        assertEquals("0,2 1x1", saved().get("Messaging"));
        assertEquals("0,3 2x2", saved().get("Phone"));
    }

    @Test
    public void hoverStartsOverWhereTheFingerStopsNotWhereItWas() {
        start();
        RelativeLayout contacts = startDrag("Contacts");
        // A single location event at Clock does not start a hover. The stop at (256, 158) does, so
        // the preview appears on grid child 7 and Clock stays SIMPLE.
        dragEvent(DragEvent.ACTION_DRAG_LOCATION, contacts, 256, 60, null);
        hover(contacts, 256, 158);
        assertEquals("SIMPLE", type(host("Clock")));
        assertEquals("FOLDER", type(PageFragment.tileGrid.getChildAt(7)));
    }

    @Test
    public void aFolderDraggedOntoATileOnlyShowsAMessage() {
        start();
        RelativeLayout folder = startDrag("Folder");
        hover(folder, 256, 256);
        // A folder cannot go into a tile: only the folderAdd toast is shown and Music stays
        // SIMPLE.
        assertEquals(app.getString(R.string.folderAdd), ShadowToast.getTextOfLatestToast());
        assertEquals("SIMPLE", type(host("Music")));
    }

    @Test
    public void aTileAddedToARenamedFolderKeepsTheNameAndANumberOfItsOwn() {
        start();
        RelativeLayout folder = host("Folder");
        // As the rename panel does
        folder.getChildAt(0).setTag(R.string.TILE_NAME, "Games");
        tap(folder);
        // Deleting Settings frees its number. The two clicks on the empty grid then end edit mode
        // and close the folder.
        deleteInFolder("Settings");
        PageFragment.tileGrid.performClick();
        PageFragment.tileGrid.performClick();

        RelativeLayout music = startDrag("Music");
        hover(music, 109, 354);
        // (109, 354) is cell (2, 7), inside the folder at rows 6 and 7. Music is placed at 0,2
        // under the folder's tiles and takes number 5, after the highest, not Settings' freed 1.
        // The folder keeps its new name and its number 11.
        drop(music, 109, 354);
        assertEquals("0,6 4x2 [2 Calculator 0,0, 3 File manager 2,0, 4 Downloads 4,0, 5 Music 0,2]", saved().get("Games 11"));

        PageFragment.tileGrid.performClick();
        tap(host("Games"));
        deleteInFolder("Music");
        // Deleting Music inside the folder restores the earlier list.
        assertEquals("0,6 4x2 [2 Calculator 0,0, 3 File manager 2,0, 4 Downloads 4,0]", saved().get("Games 11"));
    }

    @Test
    public void aFolderOpensBelowItsRowAndClosesOnASecondTapOrBack() {
        // Swaps the column-0 tiles at rows 0 and 6 in the database before the start, so the folder
        // sits at the top of the page.
        LauncherDatabase db = new LauncherDatabase(app).open();
        for (Tile tile : db.loadCurrentTheme()) {
            if (tile.getGridX() == 0 && (tile.getGridY() == 0 || tile.getGridY() == 6)) {
                tile.setGridY(6 - tile.getGridY());
                db.updateTile(tile);
            }
        }
        db.close();
        start();
        // Installed so the first tile in the folder, Settings, resolves.
        install("com.android.settings", "com.android.settings.Settings");
        RelativeLayout folder = host("Folder");
        RelativeLayout phone = host("Phone");
        tap(folder);
        // The panel opens just under the folder's two rows, at y 109. Tiles below it, such as
        // Phone, move down by folderShift, while Clock in row 0 stays put.
        assertEquals(109f, PageFragment.folderPanel.getY(), 0);
        assertEquals("Folder", ((TextView) ((ViewGroup) PageFragment.folderPanel.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(4, PageFragment.folderGrid.getChildCount());
        assertEquals(109f + PageFragment.folderShift, phone.getY(), 0);
        assertEquals(11f, host("Clock").getY(), 0);

        tap(PageFragment.folderGrid.getChildAt(0));
        assertEquals("com.android.settings", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // A second tap on the folder closes it, and so does back; both return Phone to y 109.
        tap(folder);
        assertTrue(!PageFragment.folderOpen && PageFragment.folderPanel.getParent() == null);
        assertEquals(109f, phone.getY(), 0);
        tap(folder);
        assertTrue(PageFragment.folderOpen);
        back();
        assertTrue(!PageFragment.folderOpen && PageFragment.folderPanel.getParent() == null);
        assertEquals(109f, phone.getY(), 0);
    }

    @Test
    public void sortModeDeleteRepacksTheFolderAndAnEmptiedFolderLeavesThePage() {
        start();
        tap(host("Folder"));
        // A long press in the open folder enters sort mode and moves the arrow buttons into the
        // folder grid. Back then ends only sort mode.
        longPress(PageFragment.folderGrid.getChildAt(1));
        assertTrue(PageFragment.sortMode);
        assertEquals(PageFragment.folderGrid, PageFragment.bottomArrow.getParent());
        back();
        assertTrue(!PageFragment.sortMode && PageFragment.folderOpen);

        deleteInFolder("Calculator");
        // Calculator, number 2, is gone. The rest are repacked from 0,0 in steps of two cells, and
        // their numbers keep the gap.
        assertEquals("0,6 4x2 [1 Settings 0,0, 3 File manager 2,0, 4 Downloads 4,0]", saved().get("Folder 11"));
        deleteInFolder("Settings");
        deleteInFolder("Downloads");
        deleteInFolder("File manager");
        // Deleting the folder's last tile removes the folder from the page and the database, and
        // ends both modes.
        assertNull(host("Folder"));
        assertNull(saved().get("Folder 11"));
        assertTrue(!PageFragment.sortMode && !PageFragment.folderOpen);
    }

    @Test
    public void aTileResizedInAnOpenFolderPushesOnlyTheFolderTiles() {
        start();
        tap(host("Folder"));
        RelativeLayout settings = (RelativeLayout) PageFragment.folderGrid.getChildAt(0);
        longPress(settings);
        // From 2x2 the first click makes Settings 1x1 and the second makes it four cells wide, 196
        // px.
        PageFragment.rightArrow.performClick();
        PageFragment.rightArrow.performClick();
        assertEquals(196, settings.getLayoutParams().width);
        // Only the folder's next tile moves to its second row; Calendar on the home grid keeps
        // both its place and its saved row.
        assertEquals(109f, PageFragment.folderGrid.getChildAt(1).getY(), 0);
        assertEquals(11f, host("Calendar").getY(), 0);
        assertEquals("0,0 4x2", saved().get("Calendar"));
    }

    @Test
    public void aTileResizedInSortModeKeepsItsSizeWhenTheFolderIsReopenedAndSavedWhole() {
        start();
        tap(host("Folder"));
        longPress(PageFragment.folderGrid.getChildAt(0));
        // Settings, 2x2, becomes 1x1
        PageFragment.rightArrow.performClick();
        // The two clicks end sort mode and close the folder; reopening it shows the 1x1 size was
        // kept.
        PageFragment.tileGrid.performClick();
        PageFragment.tileGrid.performClick();
        tap(host("Folder"));
        assertEquals(49, PageFragment.folderGrid.getChildAt(0).getLayoutParams().width);

        // A delete moves the others up and rewrites every row of the folder from its list
        deleteInFolder("Calculator");
        StringBuilder sizes = new StringBuilder();
        LauncherDatabase db = new LauncherDatabase(app).open();
        for (Tile tile : db.loadCurrentTheme()) {
            // Non-folder tiles contribute nothing.
            for (Tile child : tile instanceof FolderTile ? ((FolderTile) tile).getTiles() : new ArrayList<Tile>()) {
                sizes.append(child.getName()).append(' ').append(child.getColumns()).append('x').append(child.getRows()).append(", ");
            }
        }
        db.close();
        // Settings is still 1x1 after the delete rewrote every row of the folder.
        assertEquals("Settings 1x1, File manager 2x2, Downloads 2x2, ", sizes.toString());
    }

    @Test
    public void theHomeGridIsKeptAsMovedAfterATripToTheWidgetsPage() {
        start();
        RelativeLayout contacts = startDrag("Contacts");
        hover(contacts, 25, 325);
        drop(contacts, 25, 325);
        String grid = grid();
        Launcher.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Pages 1 and 2 are visited, then back returns to the home page. The grid must be exactly
        // as it was after the drop.
        Launcher.pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        back();
        assertEquals(0, Launcher.pager.getCurrentItem());
        assertTrue(grid.contains("Contacts 11,305"));
        assertEquals(grid, grid());
    }

    // The home grid's tiles as "name x,y|"
    private static String grid() {
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            View host = PageFragment.tileGrid.getChildAt(i);
            // Only RelativeLayout children are tiles; the arrows and other grid children are
            // skipped.
            if (host instanceof RelativeLayout) {
                tiles.append(name(host)).append(' ').append((int) host.getX()).append(',').append((int) host.getY()).append('|');
            }
        }
        return tiles.toString();
    }

    // Selects the tile of the open folder with a long press (or a tap in sort mode) and deletes it
    private void deleteInFolder(String name) {
        for (int i = 0; i < PageFragment.folderGrid.getChildCount(); i++) {
            View tile = PageFragment.folderGrid.getChildAt(i);
            if (tile instanceof RelativeLayout && name.equals(name(tile))) {
                // In sort mode a tap is what selects the tile, since a long press is only needed
                // to enter the mode.
                if (PageFragment.sortMode) {
                    tap(tile);
                } else {
                    longPress(tile);
                }
            }
        }
        // Delete, then Yes.
        PageFragment.bottomArrow.performClick();
        confirm(0);
    }

    private void assertButtonsOn(RelativeLayout tile) {
        assertEquals(View.VISIBLE, PageFragment.rightArrow.getVisibility());
        assertEquals(tile.getParent(), PageFragment.rightArrow.getParent());
        // The buttons share the tile's parent. The right arrow's x is the tile's right edge less
        // 12, and the bottom arrow's y is its bottom edge less 12.
        assertEquals(tile.getX() + tile.getLayoutParams().width - 12, PageFragment.rightArrow.getX(), 0);
        assertEquals(tile.getY() + tile.getLayoutParams().height - 12, PageFragment.bottomArrow.getY(), 0);
    }

    private void install(String pkg, String activity) {
        // Registers only the component, with no launcher intent filter. That is enough for a tile
        // that names this activity to start it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, activity));
    }

    private void back() {
        // Goes through the activity's full key dispatch, unlike calling onKeyDown directly.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    // Clicks Yes (0) or No (2) on the delete panel in the overlay
    private static void confirm(int button) {
        // The panel's child 2 is the row of buttons.
        ViewGroup panel = (ViewGroup) ((ViewGroup) LauncherState.messageOverlay.getChildAt(0)).getChildAt(0);
        ((ViewGroup) panel.getChildAt(2)).getChildAt(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    // The saved home tiles by name (a folder's with its number): "x,y columns x rows", a folder's children after it
    private Map<String, String> saved() {
        // The TreeMap sorts the tiles by key, and the children are ordered by their numbers.
        Map<String, String> tiles = new TreeMap<>();
        LauncherDatabase db = new LauncherDatabase(app).open();
        for (Tile tile : db.loadCurrentTheme()) {
            String line = tile.getGridX() + "," + tile.getGridY() + " " + tile.getColumns() + "x" + tile.getRows();
            if (tile instanceof FolderTile) {
                Map<Integer, String> children = new TreeMap<>();
                for (Tile child : ((FolderTile) tile).getTiles()) {
                    children.put(child.getNumber(), child.getNumber() + " " + child.getName() + " " + child.getGridX() + "," + child.getGridY());
                }
                line += " " + children.values();
                // A folder's key adds its number, for example "Folder 11", so it cannot clash with
                // a plain tile of the same name.
                tiles.put(tile.getName() + " " + tile.getNumber(), line);
            } else {
                tiles.put(tile.getName(), line);
            }
        }
        db.close();
        return tiles;
    }

    private static Object tag(View host, int key) {
        // A host's child 0 is the tile view that carries the tags.
        return ((RelativeLayout) host).getChildAt(0).getTag(key);
    }

    private static String name(View host) {
        // String.valueOf gives "null" for a missing tag instead of throwing.
        return String.valueOf(tag(host, R.string.TILE_NAME));
    }

    private static String type(View host) {
        return String.valueOf(tag(host, R.string.TILE_TYPE));
    }

    /**
     * Returns null when no tile on the home grid has the name, which the delete tests assert.
     */
    private static RelativeLayout host(String name) {
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            View host = PageFragment.tileGrid.getChildAt(i);
            if (host instanceof RelativeLayout && name.equals(name(host))) {
                return (RelativeLayout) host;
            }
        }
        return null;
    }

    private static void touch(View view, int action, long downTime) {
        // Touches (20, 20) inside the view, the same grab point drop() reports.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 20, 20, 0));
    }

    private static void tap(View view) {
        long downTime = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, downTime);
        touch(view, MotionEvent.ACTION_UP, downTime);
        ShadowLooper.idleMainLooper();
    }

    private static void longPress(View view) {
        long downTime = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, downTime);
        // A second of idle passes the long-press timeout, so the up that follows makes no click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(view, MotionEvent.ACTION_UP, downTime);
    }

    // What the system hands the grid while the tile's drag runs, at (x, y) of the grid
    private static void dragEvent(int action, View tile, int x, int y, String clip) {
        // Clip data is only sent with a drop, where it carries the grab point under the
        // TOUCH_POINTS label.
        PageFragment.tileGrid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(tile)
                .setX(x).setY(y).setClipData(clip == null ? null : ClipData.newPlainText("TOUCH_POINTS", clip)).build());
    }

    private static void hover(View tile, int x, int y) {
        // Two events at the same point show that the finger has stopped. The 150 ms idle then lets
        // the delayed hover action run.
        dragEvent(DragEvent.ACTION_DRAG_LOCATION, tile, x, y, null);
        dragEvent(DragEvent.ACTION_DRAG_LOCATION, tile, x, y, null);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
    }

    // Releases the tile, grabbed at (20, 20) inside it, at (x, y)
    private static void drop(View tile, int x, int y) {
        // A drop followed by the end of the drag, in the order the system sends them.
        dragEvent(DragEvent.ACTION_DROP, tile, x, y, "20,20");
        dragEvent(DragEvent.ACTION_DRAG_ENDED, tile, x, y, null);
        ShadowLooper.idleMainLooper();
    }

    // Long-presses the tile, whose drag the system then starts
    private static RelativeLayout startDrag(String name) {
        RelativeLayout tile = host(name);
        longPress(tile);
        // Tells the grid a drag has begun; the coordinates are not used for that.
        dragEvent(DragEvent.ACTION_DRAG_STARTED, tile, 0, 0, null);
        return tile;
    }
}
