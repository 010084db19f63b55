/*
 * Drives the theme screens of the launcher under Robolectric and checks the tiles they draw and
 * the preferences they write against the themes stored in the launcher database. Each test first
 * starts a Launcher, then builds ThemeActivity, ThemePreview or ThemeExport by hand from the
 * intent the previous screen started, because Robolectric records started activities but never
 * creates them. The expected tile lists come from LauncherDatabase through themeTiles and are
 * flattened by names. The drawn lists are read back from view tags by drawnNames, so the two can
 * be compared as plain lists of strings.
 */
package com.ixnelor.nextlauncherpro.otheractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * Set fresh in every test, so a test can tell whether applying a theme replaced it with a new
     * Launcher.activity.
     */
    Launcher launcher;

    @Before
    public void startLauncher() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs posted work so the home page and its tile grid exist before a test reads the static
        // PageFragment views.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tappingAThemeOpensItsPreviewWithItsTilesOnItsBackground() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(launcher, ThemeActivity.class)).setup().get();
        GridView grid = themes.findViewById(R.id.gridView);
        // The adapter is expected to hold 20 themes; the later test with position 21 relies on
        // that theme lying past this list.
        assertEquals(20, grid.getAdapter().getCount());
        View cell = grid.getChildAt(2);
        assertTrue(((ImageView) cell.findViewById(R.id.imageTheme)).getDrawable() != null);
        cell.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The extra is the cell index plus one, so child 2 opens theme 3, and child 0 opens theme
        // 1 in the wallpaper test below.
        assertEquals(3, opened.getIntExtra("position", 0));

        ThemePreview preview = Robolectric.buildActivity(ThemePreview.class, opened).setup().get();
        // The first child of mainLay is the preview frame, and its first child is the layer that
        // holds the tiles and carries the theme background.
        ViewGroup tileLayer = (ViewGroup) ((ViewGroup) ((ViewGroup) preview.findViewById(R.id.mainLay)).getChildAt(0)).getChildAt(0);
        assertEquals(names(themeTiles(3)), drawnNames(tileLayer));
        assertEquals(Color.WHITE, ((ColorDrawable) tileLayer.getBackground()).getColor());
    }

    @Test
    public void applyMakesTheThemeCurrentAndRecreatesTheLauncher() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(launcher, ThemeActivity.class)).setup().get();
        ThemePreview preview = Robolectric.buildActivity(ThemePreview.class,
                new Intent(launcher, ThemePreview.class).putExtra("position", 3)).setup().get();
        ((ViewGroup) preview.findViewById(R.id.mainLay)).getChildAt(1).performClick();
        // Applying finishes both screens and recreates the launcher through posted work, which
        // must run before the asserts.
        ShadowLooper.idleMainLooper();

        assertTrue(preview.isFinishing() && themes.isFinishing());
        assertTrue(Launcher.activity != launcher);
        // PageFragment.tileGrid is static, so after the recreation it points at the grid of the
        // new launcher.
        assertEquals(names(themeTiles(3)), drawnNames(PageFragment.tileGrid));
        assertEquals("#FFFFFFFF", Launcher.prefs.getString("BACKGROUND_COLOR", null));
        assertEquals("#FF60A917", Launcher.prefs.getString("ICON_BACKGROUND_COLOR", null));
        assertEquals("TEXT_ALIGNMENT_RIGHT", Launcher.prefs.getString("TEXT_ALIGNMENT", null));
        assertEquals("FF", Launcher.prefs.getString("ALL_TILE_TRANSPARENCY", null));
        assertEquals(3, Launcher.prefs.getInt("RUNNING_THEME_NO", 0));
        assertEquals(3, Launcher.prefs.getInt("CURRENT_THEME_NUMBER", 0));
        assertEquals(launcher.getString(R.string.themeApplied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWallpaperThemeChosenInTheListIsAppliedOverTheSystemWallpaper() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(launcher, ThemeActivity.class)).setup().get();
        ((GridView) themes.findViewById(R.id.gridView)).getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ThemePreview preview = Robolectric.buildActivity(ThemePreview.class, opened).setup().get();
        ((ViewGroup) preview.findViewById(R.id.mainLay)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(Launcher.activity != launcher);
        assertEquals(names(themeTiles(1)), drawnNames(PageFragment.tileGrid));
        assertEquals("Wallpaper", Launcher.prefs.getString("BACKGROUND_COLOR", null));
        assertEquals("CC", Launcher.prefs.getString("ALL_TILE_TRANSPARENCY", null));
        assertEquals(1, Launcher.prefs.getInt("RUNNING_THEME_NO", 0));
    }

    @Test
    public void applyingAThemeWithoutRowsEmptiesTheLayout() {
        // ThemeActivity is skipped here: the preview is opened straight at theme 21, which has no
        // tile rows, so applying it must leave an empty grid.
        ThemePreview preview = Robolectric.buildActivity(ThemePreview.class,
                new Intent(launcher, ThemePreview.class).putExtra("position", 21)).setup().get();
        ((ViewGroup) preview.findViewById(R.id.mainLay)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(new ArrayList<String>(), drawnNames(PageFragment.tileGrid));
        assertEquals(21, Launcher.prefs.getInt("RUNNING_THEME_NO", 0));
    }

    @Test
    public void exportWritesTheCurrentLayoutAsSeedStatements() throws Exception {
        ThemeExport export = Robolectric.buildActivity(ThemeExport.class).setup().get();
        EditText field = export.findViewById(R.id.editText);
        // An empty field is refused on the field, not with a crash
        export.findViewById(R.id.button1).performClick();
        // The refusal is expected as an error set on the field, whose text equals the themeNumber
        // string.
        assertEquals(export.getString(R.string.themeNumber), String.valueOf(field.getError()));
        field.setText("21");
        export.findViewById(R.id.button1).performClick();

        // Run the written statements as the seed would, into the theme 21 that has no rows yet
        File file = new File(Environment.getExternalStorageDirectory(), "Win_Launcher/Theme21");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                launcher.getDatabasePath("metro8-1launcher2.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String line : Files.readAllLines(file.toPath())) {
            if (line.startsWith("db.execSQL(\"")) {
                // The prefix db.execSQL(" is 12 characters and the tail "); is 3, so a written
                // line db.execSQL("INSERT ..."); runs as INSERT ...; lines without the prefix are
                // skipped.
                db.execSQL(line.substring(12, line.length() - 3));
            }
        }
        db.close();
        LauncherDatabase database = new LauncherDatabase(launcher).open();
        // Theme 21 started with no rows, so after the replay its tiles must match the current
        // layout that was exported.
        assertEquals(names(database.loadCurrentTheme()), names(themeTiles(21)));
        // The config rows replayed for theme 21 are expected to equal those stored for theme 2.
        assertEquals(database.loadThemeConfig(2), database.loadThemeConfig(21));
        database.close();
    }

    /**
     * Opens and closes its own database handle on every call, so the expected list is read fresh
     * from whatever the test has written.
     */
    static List<Tile> themeTiles(int themeNo) {
        LauncherDatabase db = new LauncherDatabase(RuntimeEnvironment.getApplication()).open();
        List<Tile> tiles = db.loadTheme(themeNo);
        db.close();
        return tiles;
    }

    // Tile names in order, each folder followed by its apps
    static List<String> names(List<Tile> tiles) {
        // Flattens depth first: a folder's name is followed at once by its children's names, which
        // is the same order drawnNames produces.
        List<String> names = new ArrayList<>();
        for (Tile tile : tiles) {
            names.add(tile.getName());
            if (tile instanceof FolderTile) {
                names.addAll(names(((FolderTile) tile).getTiles()));
            }
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    static List<String> drawnNames(ViewGroup grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid child is a host whose first child is the tile view; children that are not
            // ViewGroups yield null and are skipped.
            View tile = grid.getChildAt(i) instanceof ViewGroup ? ((ViewGroup) grid.getChildAt(i)).getChildAt(0) : null;
            // Only views tagged with a name count, so other views placed in the grid do not show
            // up in the list.
            if (tile != null && tile.getTag(R.string.TILE_NAME) != null) {
                names.add((String) tile.getTag(R.string.TILE_NAME));
                if (tile.getTag(R.string.TILE_FOLDER_LIST) != null) {
                    // The folder's tile list is stored as a tag, so its children are flattened
                    // with names instead of being read from views.
                    names.addAll(names((List<Tile>) tile.getTag(R.string.TILE_FOLDER_LIST)));
                }
            }
        }
        return names;
    }
}
