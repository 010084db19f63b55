/*
 * Opens a fresh database under Robolectric and checks what it is seeded with. That is twenty
 * themes, each with a config map and a tile list that holds a folder, no theme 21, and a current
 * theme equal to theme two. describe turns tiles into sorted text lines, so two lists compare
 * equal whatever order the queries return them in.
 */
package com.ixnelor.nextlauncherpro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LauncherDatabaseTest {

    @Test
    public void freshDatabaseHoldsTheTwentyThemesAndStartsOnThemeTwo() {
        // open() returns the database itself, so it can be chained after the constructor.
        LauncherDatabase db = new LauncherDatabase(RuntimeEnvironment.getApplication()).open();
        for (int themeNo = 1; themeNo <= 20; themeNo++) {
            Map<String, String> config = db.loadThemeConfig(themeNo);
            // The colour is eight uppercase hex digits, the alignment is one of three constant
            // names, and the transparency is two hex digits.
            assertTrue(config.get("ICON_BACKGROUND_COLOR").matches("#[0-9A-F]{8}"));
            assertTrue(config.get("TEXT_ALIGNMENT").matches("TEXT_ALIGNMENT_(LEFT|CENTER|RIGHT)"));
            assertTrue(config.get("ALL_TILE_TRANSPARENCY").matches("[0-9A-F]{2}"));
            // The spaces make " FOLDER " match only the type field of a line.
            assertTrue(describe(db.loadTheme(themeNo)).toString().contains(" FOLDER "));
        }
        // A theme past the twentieth gives null, not an empty list.
        assertNull(db.loadTheme(21));

        List<String> current = describe(db.loadCurrentTheme());
        assertEquals(describe(db.loadTheme(2)), current);
        // An app tile's PKG joins every key that Launcher's category map files under its app
        assertTrue(current.toString().contains(" SIMPLE 0 2 2 2 Phone "));
        // Activity and package are joined by ##, and the pairs are separated by |.
        assertTrue(current.toString().contains("|com.android.dialer.DialtactsActivity##com.android.dialer|"));
        db.close();
    }

    // One line per tile, its folder's children included, sorted since the queries name no order
    private static List<String> describe(List<Tile> tiles) {
        List<String> lines = new ArrayList<>();
        for (Tile tile : tiles) {
            // Field order is number, type, x, y, columns, rows, name, package, colour, folder id.
            // For example, " SIMPLE 0 2 2 2 Phone " is a SIMPLE tile at x 0, y 2, two columns by
            // two rows, named Phone.
            String line = tile.getNumber() + " " + tile.getType() + " " + tile.getGridX() + " " + tile.getGridY() + " "
                    + tile.getColumns() + " " + tile.getRows() + " " + tile.getName() + " " + tile.getPackageName()
                    + " " + tile.getColor() + " " + tile.getFolderId();
            if (tile instanceof FolderTile) {
                List<String> children = describe(((FolderTile) tile).getTiles());
                // Every seeded folder must hold at least two tiles.
                assertTrue(children.size() > 1);
                line += " " + children;
            }
            lines.add(line);
        }
        Collections.sort(lines);
        return lines;
    }
}
