/*
 * Stores and reads a tile-based launcher's state in one SQLite file: the live home layout and its
 * folder contents, twenty bundled themes with their configs, saved notes, widget names, hidden
 * packages and per-app open counts. open() must run first, because it builds the nested helper and
 * sets the shared database handle that every other public method uses. On first creation the
 * helper builds the tables and seeds the bundled themes, copying theme 2 into the live layout.
 * Live tiles move between Tile objects and rows through the save, update, load and replace
 * methods, and folder children are kept in a separate table keyed by FOLDER_ID. exportTheme writes
 * the live layout to external storage as statements that insert it as a bundled theme.
 */
package com.ixnelor.nextlauncherpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.IconTile;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.widget.AppInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

// Access to the launcher's SQLite tables: current theme, folder tiles, theme config,
// saved notes, widgets, hidden apps and recently used apps.
public class LauncherDatabase {
    /**
     * Column names shared by CURRENT_THEME, CURRENT_THEME_FOLDER, TAB_THEME and TAB_THEME_FOLDER.
     * Several methods spell the same names as string literals, so renaming a column means changing
     * the CREATE statements, these constants and those literals together.
     */
    private static final String DATABASE_TABLE = "CURRENT_THEME";
    private static final String DATABASE_TABLE_FOLDER = "CURRENT_THEME_FOLDER";
    private static final String KEY_COLOR = "COLOR";
    private static final String KEY_FOLDER_ID = "FOLDER_ID";
    private static final String KEY_HAS_DELETE = "HAS_DELETE";
    private static final String KEY_HAS_EXPAND = "HAS_EXPAND";
    private static final String KEY_HAS_SETTING = "HAS_SETTING";
    private static final String KEY_HEIGHT = "HEIGHT";
    private static final String KEY_ICON_SIZE = "ICON_SIZE";
    private static final String KEY_NAME = "NAME";
    private static final String KEY_PKG = "PKG";
    private static final String KEY_TILE_NO = "TILE_NO";
    private static final String KEY_TILE_TYPE = "TILE_TYPE";
    private static final String KEY_TILE_X = "TILE_X";
    private static final String KEY_TILE_Y = "TILE_Y";
    private static final String KEY_WIDTH = "WIDTH";

    /**
     * The SQLite file name that SQLiteOpenHelper opens in the app's databases directory.
     */
    private static final String DATABASE_NAME = "metro8-1launcher2.db";

    /**
     * When this differs from the version stored in an existing file, SQLiteOpenHelper calls
     * onUpgrade, which drops every table.
     */
    private static final int DATABASE_VERSION = 25;
    /**
     * Kept only so open() can build the helper.
     */
    private final Context context;
    /**
     * Null until open() runs. Every query, insert, update and delete below goes through it.
     */
    private SQLiteDatabase database;
    /**
     * Set by open(). close(), replaceCurrentTheme and replaceFolderTiles close it, which also
     * closes the database above.
     */
    private DatabaseHelper helper;

    /**
     * Touches no database, so a new instance cannot be used until open() is called.
     */
    public LauncherDatabase(Context ctx) {
        this.context = ctx;
    }

    /**
     * Creates the schema and the bundled themes when the file is first made, and rebuilds both on
     * a version change.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // A null cursor factory makes SQLite use its default cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no schema yet. All tables are created before
            // seedThemes runs, because seeding writes into the CURRENT and TAB_THEME tables.
            try {
                Log.i("create sql tables: ", "create");

                // The live home layout. It has no key, and rows are addressed by TILE_NO, which
                // the schema does not force to be unique.
                db.execSQL("CREATE TABLE [CURRENT_THEME] ("
                        + "[TILE_NO] Integer, "
                        + "      [TILE_TYPE] VARCHAR2(200), "
                        + "[TILE_X] Integer, "
                        + "      [TILE_Y] Integer, "
                        + "      [WIDTH] Integer, "
                        + "      [HEIGHT] Integer, "
                        + "      [HAS_SETTING] Integer, "
                        + "      [HAS_DELETE] Integer, "
                        + "      [HAS_EXPAND] Integer, "
                        + "      [COLOR] VARCHAR2(200), "
                        + "[NAME] VARCHAR2(200), "
                        + "[PKG] VARCHAR2(200), "
                        + "[ICON_SIZE] VARCHAR2(200), "
                        + "[FOLDER_ID] VARCHAR2(200)  );");

                // The children of the live folders, one row per child. FOLDER_ID ties each row to
                // its FOLDER tile in CURRENT_THEME.
                db.execSQL("CREATE TABLE [CURRENT_THEME_FOLDER] ("
                        + "[TILE_NO] Integer, "
                        + "      [TILE_TYPE] VARCHAR2(200), "
                        + "[TILE_X] Integer, "
                        + "      [TILE_Y] Integer, "
                        + "      [WIDTH] Integer, "
                        + "      [HEIGHT] Integer, "
                        + "      [HAS_SETTING] Integer, "
                        + "      [HAS_DELETE] Integer, "
                        + "      [HAS_EXPAND] Integer, "
                        + "      [COLOR] VARCHAR2(200), "
                        + "[NAME] VARCHAR2(200), "
                        + "[PKG] VARCHAR2(200), "
                        + "[ICON_SIZE] VARCHAR2(200), "
                        + "[FOLDER_ID] VARCHAR2(200)  );");

                // Bundled theme tiles: the live columns plus THEME_NO and THEME_NAME, so one table
                // holds every theme.
                db.execSQL("CREATE TABLE [TAB_THEME] ("
                        + "[THEME_NO] Integer, "
                        + "      [THEME_NAME] VARCHAR2(200), "
                        + "[TILE_NO] Integer, "
                        + "      [TILE_TYPE] VARCHAR2(200), "
                        + "[TILE_X] Integer, "
                        + "      [TILE_Y] Integer, "
                        + "      [WIDTH] Integer, "
                        + "      [HEIGHT] Integer, "
                        + "      [HAS_SETTING] Integer, "
                        + "      [HAS_DELETE] Integer, "
                        + "      [HAS_EXPAND] Integer, "
                        + "      [COLOR] VARCHAR2(200), "
                        + "[NAME] VARCHAR2(200), "
                        + "[PKG] VARCHAR2(200), "
                        + "[ICON_SIZE] VARCHAR2(200), "
                        + "[FOLDER_ID] VARCHAR2(200)  );");

                // Folder children of the bundled themes. It has THEME_NO but no THEME_NAME, which
                // is why seedTile adds THEME_NAME only for top-level tiles.
                db.execSQL("CREATE TABLE [TAB_THEME_FOLDER] ("
                        + "[THEME_NO] Integer, "
                        + "      [TILE_NO] Integer, "
                        + "      [TILE_TYPE] VARCHAR2(200), "
                        + "[TILE_X] Integer, "
                        + "      [TILE_Y] Integer, "
                        + "      [WIDTH] Integer, "
                        + "      [HEIGHT] Integer, "
                        + "      [HAS_SETTING] Integer, "
                        + "      [HAS_DELETE] Integer, "
                        + "      [HAS_EXPAND] Integer, "
                        + "      [COLOR] VARCHAR2(200), "
                        + "[NAME] VARCHAR2(200), "
                        + "[PKG] VARCHAR2(200), "
                        + "[ICON_SIZE] VARCHAR2(200), "
                        + "[FOLDER_ID] VARCHAR2(200)  );");

                // One row per theme. loadThemeConfig reads only the first row found for a
                // THEME_NO.
                db.execSQL("CREATE TABLE [TAB_THEME_CONFIG] ("
                        + "[THEME_NO] Integer, "
                        + "      [BACKGROUND] VARCHAR2(200), "
                        + "[ICON_COLOR] VARCHAR2(200), "
                        + "[TEXT_ALIGNMENT] VARCHAR2(200), "
                        + "[COL_ALL_TILE_TRANS] VARCHAR2(200)  );");

                // FOR HIDDEN APPS
                db.execSQL("CREATE TABLE [TAB_HIDDEN_APPS] ("
                        + "[COL_HIDDEN_APPS_SEQ] INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "[COL_HIDDEN_APPS_PACKG] VARCHAR2(200));");

                // FOR RECENET USED APPS
                db.execSQL("CREATE TABLE [RECENT_USED] ("
                        + "[SEQ_NO] INTEGER, "
                        + "[APP_NAME] VARCHAR2(200), "
                        + "[PACKAGE_NAME] VARCHAR2(200), "
                        + "[NOOFTIME_OPEN] INTEGER"
                        + ");");
                // NOTES_SEQ is the generated id that saveNote receives back as seq when it updates
                // a note.
                db.execSQL("CREATE TABLE [TAB_SAVED_NOTES] ("
                        + "[NOTES_SEQ] INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "[NOTES_NAME] VARCHAR2(200), "
                        + "[NOTES_CONTENT] VARCHAR2(200), "
                        + "[NOTES_DATE] VARCHAR2(200)"
                        + ");");
                // WIDGETS_ID is an INTEGER PRIMARY KEY, so it aliases the rowid and each stored
                // value must be a distinct integer.
                db.execSQL("CREATE TABLE [TAB_WIDGET] ("
                        + "[WIDGETS_NAME] VARCHAR2(200), "
                        + "[WIDGETS_ID] INTEGER PRIMARY KEY"
                        + ");");

                // Runs after every CREATE above and inside the same onCreate call.
                seedThemes(db);
            } catch (Exception e) {
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each version change drops all nine tables and recreates them through onCreate.
            // Notes, hidden apps, widgets, open counts and the live layout are lost, and the
            // bundled themes are seeded again.
            db.execSQL("DROP TABLE IF EXISTS CURRENT_THEME");
            db.execSQL("DROP TABLE IF EXISTS CURRENT_THEME_FOLDER");
            db.execSQL("DROP TABLE IF EXISTS TAB_THEME");
            db.execSQL("DROP TABLE IF EXISTS TAB_THEME_FOLDER");
            db.execSQL("DROP TABLE IF EXISTS TAB_THEME_CONFIG");
            db.execSQL("DROP TABLE IF EXISTS TAB_HIDDEN_APPS");
            db.execSQL("DROP TABLE IF EXISTS TAB_SAVED_NOTES");
            db.execSQL("DROP TABLE IF EXISTS TAB_WIDGET");
            db.execSQL("DROP TABLE IF EXISTS RECENT_USED");
            onCreate(db);
        }

        // Tiles of the bundled themes as "app x y columns rows", in cells of the 6-column home
        // grid; an app is a category of Launcher.packageCategories. A FOLDER lists its apps last.
        private static final String[][] THEME_LAYOUTS = {
                {"phone 0 0 2 2", "messaging 2 0 2 2", "contacts 4 0 1 1", "camera 5 0 1 1",
                        "clock 4 1 1 1", "calculator 5 1 1 1", "calendar 0 2 4 2",
                        "FOLDER 4 2 2 2 settings,file_manager,downloads", "gallery 0 4 2 2",
                        "music 2 4 2 2", "mail 4 4 2 2", "browser 0 6 4 2"},
                {"calendar 0 0 4 2", "clock 4 0 2 2", "phone 0 2 2 2", "contacts 2 2 1 1",
                        "messaging 3 2 1 1", "mail 2 3 1 1", "browser 3 3 1 1", "camera 4 2 2 2",
                        "gallery 0 4 4 2", "music 4 4 2 2",
                        "FOLDER 0 6 4 2 settings,calculator,file_manager,downloads"},
                {"gallery 0 0 4 2", "camera 4 0 2 2",
                        "FOLDER 0 2 2 2 calculator,clock,calendar,downloads", "phone 2 2 2 2",
                        "messaging 4 2 2 2", "music 0 4 4 2", "mail 4 4 1 1", "browser 5 4 1 1",
                        "contacts 4 5 1 1", "settings 5 5 1 1", "file_manager 0 6 2 2"}};

        // The accent of themes 1 to 20: the colour of their tiles and their ICON_COLOR.
        private static final String[] THEME_ACCENTS = {"#FF5B6ABF", "#FF0050EF", "#FF60A917",
                "#FFE3A21A", "#FFE51400", "#FF6A00FF", "#FF76608A", "#FF87794E", "#FFFA6800",
                "#FF008A00", "#FFA4C400", "#FF1BA1E2", "#FF00ABA9", "#FFF472D0", "#FF825A2C",
                "#FFE91E63", "#FFA20025", "#FFD80073", "#FFFF4981", "#FFAA00FF"};

        /**
         * Seeds the bundled themes in the form exportTheme writes: theme n takes layout
         * (n - 1) % 3 in its own accent. Theme 2, the first running theme, also fills the current
         * layout, so the first home screen has tiles.
         */
        private void seedThemes(SQLiteDatabase db) {
            // Backgrounds repeat every four themes and alignments every three, each indexed by
            // (themeNo - 1).
            String[] backgrounds = {"Wallpaper", "#FF000000", "#FFFFFFFF", "#FF1F1F1F"};
            String[] alignments = {"TEXT_ALIGNMENT_CENTER", "TEXT_ALIGNMENT_LEFT", "TEXT_ALIGNMENT_RIGHT"};
            // The number of accents sets how many themes are seeded: THEME_NO 1 to 20.
            for (int themeNo = 1; themeNo <= THEME_ACCENTS.length; themeNo++) {
                String accent = THEME_ACCENTS[themeNo - 1];
                // Layouts repeat every three themes. Theme 1 takes layout 0, theme 2 layout 1,
                // theme 4 layout 0 again.
                String[] layout = THEME_LAYOUTS[(themeNo - 1) % THEME_LAYOUTS.length];
                for (int t = 0; t < layout.length; t++) {
                    // "phone 0 0 2 2" becomes {"phone","0","0","2","2"}: the app, x, y, columns
                    // and rows. A FOLDER entry has a sixth field listing its apps.
                    String[] tile = layout[t].split(" ");
                    // Each layout holds one FOLDER entry, so "folder" plus the theme number, e.g.
                    // "folder2", is unique within a theme.
                    String folderId = "FOLDER".equals(tile[0]) ? "folder" + themeNo : "";
                    // Top-level tiles are numbered by their position in the layout, starting at 1.
                    seedTile(db, themeNo, t + 1, tile, accent, folderId, false);
                    if (!folderId.isEmpty()) {
                        // For "FOLDER 0 6 4 2 settings,calculator,file_manager,downloads" this
                        // yields four apps.
                        String[] apps = tile[5].split(",");
                        // Children are 2x2 cells, three to a row of the folder's 6-column grid
                        for (int c = 0; c < apps.length; c++) {
                            // Child c goes to x = c % 3 * 2 and y = c / 3 * 2. The fourth child, c
                            // = 3, goes to (0, 2), the start of the second row.
                            String[] child = {apps[c], String.valueOf(c % 3 * 2), String.valueOf(c / 3 * 2),
                                    "2", "2"};
                            seedTile(db, themeNo, c + 1, child, accent, folderId, true);
                        }
                    }
                }
                // Theme 1 gets "Wallpaper", theme 2 gets the second entry, and theme 5 wraps
                // around to "Wallpaper".
                String background = backgrounds[(themeNo - 1) % backgrounds.length];
                ContentValues config = new ContentValues();
                config.put("THEME_NO", themeNo);
                config.put("BACKGROUND", background);
                config.put("ICON_COLOR", accent);
                config.put("TEXT_ALIGNMENT", alignments[(themeNo - 1) % alignments.length]);
                // Themes on the wallpaper background get "CC" and all others "FF".
                config.put("COL_ALL_TILE_TRANS", "Wallpaper".equals(background) ? "CC" : "FF");
                // One config row per theme, written after that theme's tiles.
                db.insert("TAB_THEME_CONFIG", null, config);
            }
        }

        // Writes one tile of a theme, or of a folder in it; theme 2's rows also go to the current
        // layout.
        private static void seedTile(SQLiteDatabase db, int themeNo, int tileNo, String[] tile,
                                     String color, String folderId, boolean inFolder) {
            // A folder's children come from the folder's app list, never "FOLDER", so they are
            // always stored as SIMPLE.
            boolean folder = "FOLDER".equals(tile[0]);
            ContentValues values = new ContentValues();
            values.put(KEY_TILE_NO, tileNo);
            values.put(KEY_TILE_TYPE, folder ? "FOLDER" : "SIMPLE");
            values.put(KEY_TILE_X, Integer.parseInt(tile[1]));
            values.put(KEY_TILE_Y, Integer.parseInt(tile[2]));
            values.put(KEY_WIDTH, Integer.parseInt(tile[3]));
            values.put(KEY_HEIGHT, Integer.parseInt(tile[4]));
            values.put(KEY_HAS_SETTING, 1);
            values.put(KEY_HAS_DELETE, 1);
            values.put(KEY_HAS_EXPAND, 1);
            values.put(KEY_COLOR, color);
            // The category with its first letter capitalised and underscores turned into spaces:
            // "file_manager" becomes "File manager".
            values.put(KEY_NAME, folder ? "Folder"
                    : tile[0].substring(0, 1).toUpperCase() + tile[0].substring(1).replace('_', ' '));
            // Folders have no package. Other tiles get every key mapped to their category, and
            // this is empty when none is mapped.
            values.put(KEY_PKG, folder ? "" : appKeys(tile[0]));
            values.put(KEY_ICON_SIZE, "CENTER");
            values.put(KEY_FOLDER_ID, folderId);
            // Theme 2 rows go to the live tables before THEME_NO is added, because CURRENT_THEME
            // and CURRENT_THEME_FOLDER have no THEME_NO or THEME_NAME column.
            if (themeNo == 2) {
                db.insert(inFolder ? DATABASE_TABLE_FOLDER : DATABASE_TABLE, null, values);
            }
            values.put("THEME_NO", themeNo);
            // TAB_THEME_FOLDER lacks THEME_NAME, so folder children are written without it.
            if (!inFolder) {
                values.put("THEME_NAME", "Theme " + themeNo);
            }
            db.insert(inFolder ? "TAB_THEME_FOLDER" : "TAB_THEME", null, values);
        }

        // The "activity##package" keys that Launcher's category map files under a category,
        // joined with "|".
        private static String appKeys(String category) {
            StringBuilder keys = new StringBuilder();
            // Copying the keys into a TreeSet sorts them, so the joined list comes out in the same
            // order on every run.
            for (String key : new TreeSet<>(Launcher.packageCategories.keySet())) {
                // Only keys containing "##" count. If the category map is still empty when the
                // database is first created, every seeded PKG is empty.
                if (key.contains("##") && category.equals(Launcher.packageCategories.get(key))) {
                    // The first key is written without a separator: two matches give "k1|k2".
                    keys.append(keys.length() == 0 ? "" : "|").append(key);
                }
            }
            return keys.toString();
        }
    }

    /**
     * Writes data to a file in a Win_Launcher directory under external storage. It is used only by
     * exportTheme.
     */
    private void writeToFile(String filename, String data) {
        File exportDir;
        try {
            // Creates the directory on first use.
            exportDir = new File(Environment.getExternalStorageDirectory(), "Win_Launcher");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            // FileWriter opened without the append flag replaces any earlier file of the same
            // name.
            File file = new File(exportDir, filename);
            // The writer is closed even when the write or flush fails.
            try (FileWriter fileWriter = new FileWriter(file)) {
                fileWriter.append(data);
                fileWriter.flush();
            }
            Log.i("File written", filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the children of one live folder from CURRENT_THEME_FOLDER. loadCurrentTheme calls it
     * for each FOLDER tile.
     */
    private List<Tile> loadFolderTiles(String folderId) {
        // String.valueOf turns a null folderId into the text "null", so null matches only rows
        // whose FOLDER_ID holds that text. DISTINCT merges identical rows.
        Cursor cursor = this.database.query(true, DATABASE_TABLE_FOLDER, new String[]{KEY_TILE_NO, KEY_TILE_TYPE, KEY_TILE_X, KEY_TILE_Y, KEY_WIDTH, KEY_HEIGHT, KEY_HAS_SETTING, KEY_HAS_DELETE, KEY_HAS_EXPAND, KEY_COLOR, KEY_NAME, KEY_PKG, KEY_ICON_SIZE, KEY_FOLDER_ID}, "FOLDER_ID= " + DatabaseUtils.sqlEscapeString(String.valueOf(folderId)), null, null, null, null, null);
        // No rows gives null rather than an empty list, and FolderTile receives that null.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<Tile> tiles = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            IconTile tile = null;
            String type = cursor.getString(1);
            // Only SIMPLE rows become tiles, and rows of any other type are skipped. The cursor
            // indices follow the projection order: 0 is TILE_NO and 13 is FOLDER_ID.
            if ("SIMPLE".equals(type)) {
                tile = new IconTile(cursor.getInt(0), type, cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13));
            }
            if (tile != null) {
                tiles.add(tile);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return tiles;
    }

    /**
     * Overwrites the live row or rows whose TILE_NO equals the tile's number. For a folder it also
     * replaces all of that folder's children.
     */
    public void updateTile(Tile tile) {
        boolean isFolder = false;
        String folderId = null;
        List<Tile> tiles = null;
        ContentValues values = new ContentValues();
        values.put(KEY_TILE_NO, tile.getNumber());
        values.put(KEY_TILE_TYPE, tile.getType());
        values.put(KEY_TILE_X, tile.getGridX());
        values.put(KEY_TILE_Y, tile.getGridY());
        values.put(KEY_WIDTH, tile.getColumns());
        values.put(KEY_HEIGHT, tile.getRows());
        values.put(KEY_HAS_SETTING, tile.getHasSettings());
        values.put(KEY_HAS_DELETE, tile.getHasDelete());
        values.put(KEY_HAS_EXPAND, tile.getHasExpand());
        values.put(KEY_COLOR, tile.getColor());
        values.put(KEY_NAME, tile.getName());
        values.put(KEY_PKG, tile.getPackageName());
        values.put(KEY_ICON_SIZE, tile.getScaleType());
        // A tile whose type is "FOLDER" must be a FolderTile, or the cast below throws
        // ClassCastException.
        if (tile.getType().equals("FOLDER")) {
            FolderTile folderTile = (FolderTile) tile;
            isFolder = true;
            folderId = folderTile.getFolderId();
            values.put(KEY_FOLDER_ID, folderTile.getFolderId());
            tiles = folderTile.getTiles();
        } else {
            values.put(KEY_FOLDER_ID, tile.getFolderId());
        }
        // Update only. When no row has this TILE_NO nothing is written, and no row is inserted.
        this.database.update(DATABASE_TABLE, values, "TILE_NO=" + tile.getNumber(), null);
        // For non-folders isFolder is false, so saveFolderTiles does nothing.
        saveFolderTiles(isFolder, tiles, folderId);
    }

    /**
     * Overwrites one child row, matched by both its TILE_NO and folderId, because child numbers
     * can repeat across folders.
     */
    public void updateFolderTile(Tile tile, String folderId) {
        ContentValues values = new ContentValues();
        values.put(KEY_TILE_NO, tile.getNumber());
        values.put(KEY_TILE_TYPE, tile.getType());
        values.put(KEY_TILE_X, tile.getGridX());
        values.put(KEY_TILE_Y, tile.getGridY());
        values.put(KEY_WIDTH, tile.getColumns());
        values.put(KEY_HEIGHT, tile.getRows());
        values.put(KEY_HAS_SETTING, tile.getHasSettings());
        values.put(KEY_HAS_DELETE, tile.getHasDelete());
        values.put(KEY_HAS_EXPAND, tile.getHasExpand());
        values.put(KEY_COLOR, tile.getColor());
        values.put(KEY_NAME, tile.getName());
        values.put(KEY_PKG, tile.getPackageName());
        values.put(KEY_ICON_SIZE, tile.getScaleType());
        values.put(KEY_FOLDER_ID, folderId);
        // A null folderId becomes the text "null" through String.valueOf, as in the other folder
        // queries.
        this.database.update(DATABASE_TABLE_FOLDER, values, "TILE_NO=" + tile.getNumber() + " and FOLDER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(folderId)), null);
    }

    /**
     * Returns false when TAB_WIDGET already holds a row named widgetName, and true otherwise.
     */
    public boolean isNewWidget(String widgetName) {
        // Ordering by the match condition puts a matching row last, so the loop ends on it
        Cursor cursor = this.database.query(true, "TAB_WIDGET", new String[]{"WIDGETS_NAME"}, null, null, null, null, "WIDGETS_NAME=" + DatabaseUtils.sqlEscapeString(String.valueOf(widgetName)), null);
        // Every distinct name is read. Only the last one survives the loop and is compared.
        cursor.moveToFirst();
        String dbWidgetName = "";
        while (!cursor.isAfterLast()) {
            dbWidgetName = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        // An empty table leaves dbWidgetName at its initial value, so any non-empty name is
        // reported as new.
        return !dbWidgetName.equals(widgetName);
    }

    /**
     * Closing the helper closes the shared database. open() must have run, because helper is only
     * set there.
     */
    public void close() {
        this.helper.close();
    }

    /**
     * Removes every child row with this number in this folder. Deleting a folder tile does not
     * remove its children here.
     */
    public void deleteFolderTile(int number, String folderId) {
        this.database.delete(DATABASE_TABLE_FOLDER, "TILE_NO=" + number + " and FOLDER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(folderId)), null);
    }

    /**
     * Removes every live row with this TILE_NO.
     */
    public void deleteTile(int number) {
        this.database.delete(DATABASE_TABLE, "TILE_NO=" + number, null);
    }

    /**
     * Looks the note up first and deletes only when a row exists. The delete removes every note
     * with that name.
     */
    public void deleteSavedNote(String noteName) {
        Cursor cursor = this.database.query(true, "TAB_SAVED_NOTES", new String[]{"NOTES_NAME"}, "NOTES_NAME=" + DatabaseUtils.sqlEscapeString(String.valueOf(noteName)), null, null, null, null, null);
        cursor.moveToFirst();
        String dbNoteName = null;
        while (!cursor.isAfterLast()) {
            dbNoteName = cursor.getString(0);
            cursor.moveToNext();
        }
        if (dbNoteName != null) {
            // sqlEscapeString quotes the name, so a name containing an apostrophe still forms a
            // valid statement.
            this.database.execSQL("delete from " + "TAB_SAVED_NOTES" + " where " + "NOTES_NAME" + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(noteName)));
        }
        // The cursor stays open across the delete and is closed afterwards.
        cursor.close();
    }

    // Writes the current layout out as SQL insert statements for the bundled themes
    public void exportTheme(int themeNo) {
        // Output is three sections: live tiles as TAB_THEME inserts, live folder children as
        // TAB_THEME_FOLDER inserts, then one TAB_THEME_CONFIG insert built from preferences.
        StringBuffer sb = new StringBuffer();
        // DISTINCT means two identical live rows are exported once.
        Cursor cursor = this.database.query(true, DATABASE_TABLE, new String[]{KEY_TILE_NO, KEY_TILE_TYPE, KEY_TILE_X, KEY_TILE_Y, KEY_WIDTH, KEY_HEIGHT, KEY_HAS_SETTING, KEY_HAS_DELETE, KEY_HAS_EXPAND, KEY_COLOR, KEY_NAME, KEY_PKG, KEY_ICON_SIZE, KEY_FOLDER_ID}, null, null, null, null, null, null);
        // Each section starts with a marker line such as "//TABLE THEME 3 ENTRY".
        sb.append("//TABLE THEME ").append(themeNo).append(" ENTRY\n");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Values follow the projection order. Every tile is given THEME_NAME 'Theme n' to
                // match the names seedTile writes.
                sb.append("db.execSQL(\"insert into " + "TAB_THEME" + "(THEME_NO, THEME_NAME, " + KEY_TILE_NO + ", " + KEY_TILE_TYPE + ", " + KEY_TILE_X + ", " + KEY_TILE_Y + ", " + KEY_WIDTH + ", " + KEY_HEIGHT + ", " + KEY_HAS_SETTING + ", " + KEY_HAS_DELETE + ", " + KEY_HAS_EXPAND + ", " + KEY_COLOR + ", " + KEY_NAME + ", " + KEY_PKG + ", " + KEY_ICON_SIZE + ", " + KEY_FOLDER_ID + ") values(" + themeNo + ",'Theme " + themeNo + "'," + cursor.getInt(0) + ",'" + cursor.getString(1) + "'," + cursor.getInt(2) + "," + cursor.getInt(3) + "," + cursor.getInt(4) + "," + cursor.getInt(5) + "," + cursor.getInt(6) + "," + cursor.getInt(7) + "," + cursor.getInt(8) + ",'" + cursor.getString(9) + "','" + cursor.getString(10) + "','" + cursor.getString(11) + "','" + cursor.getString(12) + "','" + cursor.getString(13) + "')\");");
                sb.append("\n");
                cursor.moveToNext();
            }
        }

        sb.append("\n\n");
        sb.append("//TABLE THEME ").append(themeNo).append(" FOLDER ENTRY\n");
        // All live folder children are exported, whatever folder they belong to, each tagged with
        // the given theme number.
        Cursor cursor2 = this.database.query(true, DATABASE_TABLE_FOLDER, new String[]{KEY_TILE_NO, KEY_TILE_TYPE, KEY_TILE_X, KEY_TILE_Y, KEY_WIDTH, KEY_HEIGHT, KEY_HAS_SETTING, KEY_HAS_DELETE, KEY_HAS_EXPAND, KEY_COLOR, KEY_NAME, KEY_PKG, KEY_ICON_SIZE, KEY_FOLDER_ID}, null, null, null, null, null, null);
        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                sb.append("db.execSQL(\"insert into " + "TAB_THEME_FOLDER" + "(THEME_NO, " + KEY_TILE_NO + ", " + KEY_TILE_TYPE + ", " + KEY_TILE_X + ", " + KEY_TILE_Y + ", " + KEY_WIDTH + ", " + KEY_HEIGHT + ", " + KEY_HAS_SETTING + ", " + KEY_HAS_DELETE + ", " + KEY_HAS_EXPAND + ", " + KEY_COLOR + ", " + KEY_NAME + ", " + KEY_PKG + ", " + KEY_ICON_SIZE + ", " + KEY_FOLDER_ID + ") values(" + themeNo + "," + cursor2.getInt(0) + ",'" + cursor2.getString(1) + "'," + cursor2.getInt(2) + "," + cursor2.getInt(3) + "," + cursor2.getInt(4) + "," + cursor2.getInt(5) + "," + cursor2.getInt(6) + "," + cursor2.getInt(7) + "," + cursor2.getInt(8) + ",'" + cursor2.getString(9) + "','" + cursor2.getString(10) + "','" + cursor2.getString(11) + "','" + cursor2.getString(12) + "','" + cursor2.getString(13) + "')\");");
                sb.append("\n");
                cursor2.moveToNext();
            }
        }
        sb.append("\n\n").append("//TABLE THEME CONFIG ").append(themeNo).append(" ENTRY\n");
        // The config comes from shared preferences, not from TAB_THEME_CONFIG. An unset key falls
        // back to the default written here.
        String iconBackgroundColor = Launcher.prefs.getString("ICON_BACKGROUND_COLOR", "#d3d3d3");
        sb.append("db.execSQL(\"insert into " + "TAB_THEME_CONFIG" + "(THEME_NO, " + "BACKGROUND" + ", " + "ICON_COLOR" + ", " + "TEXT_ALIGNMENT" + "," + "COL_ALL_TILE_TRANS" + " ) values(" + themeNo + ",'" + Launcher.prefs.getString("BACKGROUND_COLOR", "#000000") + "','" + iconBackgroundColor + "','" + Launcher.prefs.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT") + "','" + Launcher.prefs.getString("ALL_TILE_TRANSPARENCY", "FF") + "')\");").append("\n");
        // The file is named "Theme" plus the number, so exporting the same number twice overwrites
        // it.
        writeToFile("Theme" + themeNo, sb.toString());
        cursor.close();
        cursor2.close();
    }

    /**
     * Returns the hidden package names, or an empty list when there are none, never null.
     */
    public ArrayList<String> getHiddenApps() {
        // addHiddenApp does not check for duplicates. DISTINCT reports a package added twice only
        // once.
        Cursor cursor = this.database.query(true, "TAB_HIDDEN_APPS", new String[]{"COL_HIDDEN_APPS_PACKG"}, null, null, null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return new ArrayList<>();
        }
        ArrayList<String> hiddenApps = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            hiddenApps.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return hiddenApps;
    }

    /**
     * Builds a bundled theme's tiles from TAB_THEME, with each folder's children from
     * TAB_THEME_FOLDER. Returns null when the theme has no rows.
     */
    public List<Tile> loadTheme(int themeNo) {
        Cursor cursor = this.database.query(true, "TAB_THEME", new String[]{"THEME_NO", "THEME_NAME", KEY_TILE_NO, KEY_TILE_TYPE, KEY_TILE_X, KEY_TILE_Y, KEY_WIDTH, KEY_HEIGHT, KEY_HAS_SETTING, KEY_HAS_DELETE, KEY_HAS_EXPAND, KEY_COLOR, KEY_NAME, KEY_PKG, KEY_ICON_SIZE, KEY_FOLDER_ID}, "THEME_NO=" + themeNo, null, null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<Tile> tiles = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tile tile = null;
            // Indices here are shifted by two from the live queries, because THEME_NO and
            // THEME_NAME come first in the projection.
            String type = cursor.getString(3);
            if ("SIMPLE".equals(type)) {
                tile = new IconTile(cursor.getInt(2), type, cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15));
            } else if ("FOLDER".equals(type)) {
                String folderId = cursor.getString(15);
                // loadThemeFolder returns null when the folder has no children, and the FolderTile
                // then gets null as its list.
                tile = new FolderTile(cursor.getInt(2), type, cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), folderId, loadThemeFolder(themeNo, folderId));
            }
            if (tile != null) {
                tiles.add(tile);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return tiles;
    }

    /**
     * A null folderId returns the children of every folder in the theme. Otherwise only that
     * folder's children are returned.
     */
    public List<Tile> loadThemeFolder(int themeNo, String folderId) {
        Cursor cursor;
        List<Tile> tiles;
        String[] dbFields = new String[]{"THEME_NO", KEY_TILE_NO, KEY_TILE_TYPE, KEY_TILE_X, KEY_TILE_Y, KEY_WIDTH, KEY_HEIGHT, KEY_HAS_SETTING, KEY_HAS_DELETE, KEY_HAS_EXPAND, KEY_COLOR, KEY_NAME, KEY_PKG, KEY_ICON_SIZE, KEY_FOLDER_ID};
        if (folderId != null) {
            cursor = this.database.query(true, "TAB_THEME_FOLDER", dbFields, "THEME_NO=" + themeNo + " and " + KEY_FOLDER_ID + "=" + DatabaseUtils.sqlEscapeString(folderId), null, null, null, null, null);
        } else {
            cursor = this.database.query(true, "TAB_THEME_FOLDER", dbFields, "THEME_NO=" + themeNo, null, null, null, null, null);
        }
        // No matching rows gives null, not an empty list.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        tiles = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            IconTile tile = null;
            String type = cursor.getString(2);
            // Only SIMPLE children are built, mirroring loadFolderTiles.
            if ("SIMPLE".equals(type)) {
                tile = new IconTile(cursor.getInt(1), type, cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14));
            }
            if (tile != null) {
                tiles.add(tile);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return tiles;
    }

    // Counts how often an app was opened, adding a row on its first launch.
    public void recordAppOpen(String packageName, String appName) {
        String[] columns = new String[]{"NOOFTIME_OPEN"};
        // The package is passed as a bound argument, so no escaping is needed.
        Cursor cursor = database.query(true, "RECENT_USED", columns, "PACKAGE_NAME=?",
                new String[]{String.valueOf(packageName)}, null, null, null, null);
        cursor.moveToFirst();
        // -1 marks "no row found". When several distinct counts exist for a package, the last one
        // read wins.
        int count = -1;
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(0);
            cursor.moveToNext();
        }

        ContentValues values = new ContentValues();
        // First launch stores a count of 1. SEQ_NO is not set and stays NULL.
        if (count == -1) {
            values.put("APP_NAME", appName);
            values.put("PACKAGE_NAME", packageName);
            values.put("NOOFTIME_OPEN", 1);
            database.insert("RECENT_USED", null, values);
        } else {
            // A package opened twice before goes from 2 to 3. Every row for that package gets the
            // new value.
            values.put("NOOFTIME_OPEN", count + 1);
            database.update("RECENT_USED", values, "PACKAGE_NAME=?",
                    new String[]{String.valueOf(packageName)});
        }
        cursor.close();
    }

    // Returns false if a widget with this name is already stored, else stores it.
    public boolean addWidget(String widgetName, String widgetId) {
        String[] columns = new String[]{"WIDGETS_NAME"};
        Cursor cursor = database.query(true, "TAB_WIDGET",
                columns, "WIDGETS_NAME=?", new String[]{String.valueOf(widgetName)}, null, null, null, null);
        cursor.moveToFirst();
        String dbWidgetName = "";
        while (!cursor.isAfterLast()) {
            dbWidgetName = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();

        boolean status = false;
        // The insert happens only when the name is absent, and the result reports whether this
        // branch ran.
        if (!dbWidgetName.equals(widgetName)) {
            status = true;
            ContentValues values = new ContentValues();
            values.put("WIDGETS_NAME", widgetName);
            // widgetId is text, but WIDGETS_ID is the integer rowid, so it must hold an integer
            // that is not already stored.
            values.put("WIDGETS_ID", widgetId);
            database.insert("TAB_WIDGET", null, values);
        }
        return status;
    }

    // The stored widgets' names in WIDGETS_ID order.
    public ArrayList<String> loadWidgets() {
        Cursor cursor = database.query("TAB_WIDGET", new String[]{"WIDGETS_NAME"}, null, null, null, null, "WIDGETS_ID");
        ArrayList<String> widgets = new ArrayList<String>();
        // A fresh cursor starts before the first row, so moveToNext visits every row and skips the
        // loop when there are none.
        while (cursor.moveToNext()) {
            widgets.add(cursor.getString(0));
        }
        cursor.close();
        return widgets;
    }

    // RECENT_USED's apps, most opened first: package name and label.
    public ArrayList<AppInfo> loadRecentApps() {
        // Packages with equal counts come back in an order SQLite does not fix.
        Cursor cursor = database.query("RECENT_USED", new String[]{"PACKAGE_NAME", "APP_NAME"}, null, null, null, null, "NOOFTIME_OPEN desc");
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        while (cursor.moveToNext()) {
            AppInfo app = new AppInfo();
            app.setPackageName(cursor.getString(0));
            app.setLabel(cursor.getString(1));
            apps.add(app);
        }
        cursor.close();
        return apps;
    }

    /**
     * Returns notes newest first, carried in AppInfo fields: position is NOTES_SEQ, label is the
     * name, packageName is the content and className is the date.
     */
    public ArrayList<AppInfo> loadSavedNotes() {
        // NOTES_DATE is compared as text, so newest-first holds only when the stored date format
        // sorts the same way as the dates themselves.
        String query = "select " + "NOTES_SEQ" + "," + "NOTES_NAME" + ","
                + "NOTES_CONTENT" + "," + "NOTES_DATE" + " from " + "TAB_SAVED_NOTES"
                + " order by " + "NOTES_DATE" + " desc";
        Cursor cursor = database.rawQuery(query,
                null);
        ArrayList<AppInfo> savedNoteList = new ArrayList<AppInfo>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppInfo note = new AppInfo();
            // Callers read the note fields back out of AppInfo under these swapped meanings.
            note.setPosition(cursor.getInt(0));
            note.setLabel(cursor.getString(1));
            note.setPackageName(cursor.getString(2));
            note.setClassName(cursor.getString(3));
            savedNoteList.add(note);
            cursor.moveToNext();
        }
        Log.e("Saved note list size", ":" + savedNoteList.size());
        cursor.close();
        return savedNoteList;
    }

    /**
     * Returns a theme's config under the preference keys that exportTheme reads, or null when the
     * theme has no config row.
     */
    public Map<String, String> loadThemeConfig(int themeNo) {
        Map<String, String> themeDetails;
        String[] themeConfigColumns = new String[]{"THEME_NO", "BACKGROUND", "ICON_COLOR",
                "TEXT_ALIGNMENT", "COL_ALL_TILE_TRANS"};
        Cursor cursor = database.query(true, "TAB_THEME_CONFIG", themeConfigColumns, "THEME_NO=" + themeNo, null,
                null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        themeDetails = new HashMap<String, String>();
        cursor.moveToFirst();
        // Only the first row is used. Column 0, THEME_NO, is selected but not copied.
        themeDetails.put("BACKGROUND_COLOR", cursor.getString(1));
        themeDetails.put("ICON_BACKGROUND_COLOR", cursor.getString(2));
        themeDetails.put("TEXT_ALIGNMENT", cursor.getString(3));
        themeDetails.put("ALL_TILE_TRANSPARENCY", cursor.getString(4));
        cursor.close();
        return themeDetails;

    }

    /**
     * Builds the live home layout, with each folder's children loaded from CURRENT_THEME_FOLDER.
     * Returns null when CURRENT_THEME is empty.
     */
    public List<Tile> loadCurrentTheme() {
        String[] themeInfoColumns = new String[]{"TILE_NO", "TILE_TYPE", "TILE_X", "TILE_Y",
                "WIDTH", "HEIGHT", "HAS_SETTING",
                "HAS_DELETE", "HAS_EXPAND", "COLOR",
                "NAME", "PKG", "ICON_SIZE", "FOLDER_ID"};
        Cursor cursor = database.query(true, "CURRENT_THEME",
                themeInfoColumns, null, null, null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        List<Tile> tiles = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tile tile = null;
            String tileType = cursor.getString(1);
            // Rows of a type other than SIMPLE or FOLDER yield no tile and are skipped.
            if ("SIMPLE".equals(tileType)) {
                tile = new IconTile(cursor.getInt(0), tileType,

                        cursor.getInt(2),

                        cursor.getInt(3),

                        cursor.getInt(4),

                        cursor.getInt(5),

                        cursor.getInt(6),

                        cursor.getInt(7),

                        cursor.getInt(8),

                        cursor.getString(9),

                        cursor.getString(10), cursor.getString(11),

                        cursor.getString(12), cursor.getString(13));
            } else if ("FOLDER".equals(tileType)) {
                String folderId = cursor.getString(13);
                // This runs one extra query per folder tile.
                List<Tile> folderApps = loadFolderTiles(folderId);
                tile = new FolderTile(cursor.getInt(0), tileType,

                        cursor.getInt(2),

                        cursor.getInt(3),

                        cursor.getInt(4),

                        cursor.getInt(5),

                        cursor.getInt(6),

                        cursor.getInt(7),

                        cursor.getInt(8),

                        cursor.getString(9), cursor.getString(10),
                        cursor.getString(11),

                        cursor.getString(12), folderId,

                        folderApps);
            }

            if (tile != null) {
                tiles.add(tile);
            }

            cursor.moveToNext();
        }
        cursor.close();

        return tiles;
    }

    /**
     * Replaces the live layout and every live folder child with the given tiles. There is no
     * transaction, so each delete and insert stands on its own.
     */
    public void saveCurrentTheme(List<Tile> tiles) {
        this.database.execSQL("delete from CURRENT_THEME");
        // All children are cleared first, so folders missing from the new list lose their rows.
        this.database.execSQL("delete from CURRENT_THEME_FOLDER");

        boolean hasFolderTiles = false;
        for (int x = 0; x < tiles.size(); x++) {
            ContentValues values = new ContentValues();
            values.put("TILE_NO", tiles.get(x).getNumber());
            values.put("TILE_TYPE", tiles.get(x).getType());
            values.put("TILE_X", tiles.get(x).getGridX());
            values.put("TILE_Y", tiles.get(x).getGridY());
            values.put("WIDTH", tiles.get(x).getColumns());
            values.put("HEIGHT", tiles.get(x).getRows());
            values.put("HAS_SETTING", tiles.get(x).getHasSettings());
            values.put("HAS_DELETE", tiles.get(x).getHasDelete());
            values.put("HAS_EXPAND", tiles.get(x).getHasExpand());
            values.put("COLOR", tiles.get(x).getColor());
            values.put("NAME", tiles.get(x).getName());
            values.put("PKG", tiles.get(x).getPackageName());
            values.put("ICON_SIZE", tiles.get(x).getScaleType());
            // A "FOLDER" tile must be a FolderTile for this cast, as in updateTile.
            if (tiles.get(x).getType().equals("FOLDER")) {
                hasFolderTiles = true;
                values.put("FOLDER_ID", ((FolderTile) tiles.get(x)).getFolderId());
            } else {
                values.put("FOLDER_ID", tiles.get(x).getFolderId());
            }
            this.database.insert("CURRENT_THEME", null, values);

        }

        // The folder children are written only after every top-level tile has been inserted.
        if (hasFolderTiles) {
            for (int x = 0; x < tiles.size(); x++) {
                if (tiles.get(x).getType().equals("FOLDER")) {
                    FolderTile folderTile = (FolderTile) tiles.get(x);
                    // saveFolderTiles deletes this folder's children again, which is harmless here
                    // because the table was just emptied.
                    saveFolderTiles(hasFolderTiles, folderTile.getTiles(), folderTile
                            .getFolderId());
                }
            }
        }
    }

    /**
     * When the flag is true, replaces one folder's children: all rows with folderId are deleted,
     * then folderTiles are inserted. When the flag is false nothing happens.
     */
    public void saveFolderTiles(boolean hasFolderTiles, List<Tile> folderTiles, String folderId) {
        if (hasFolderTiles) {
            // Bound arguments keep folderId out of the SQL text. A null id becomes the text "null"
            // through String.valueOf.
            database.execSQL("delete from CURRENT_THEME_FOLDER where FOLDER_ID=?",
                    new Object[]{String.valueOf(folderId)});

            // A null list leaves the folder with no children after the delete.
            if (folderTiles != null) {

                for (int x = 0; x < folderTiles.size(); x++) {
                    ContentValues values = new ContentValues();
                    // Children keep their own getNumber() values here, unlike replaceFolderTiles,
                    // which renumbers them.
                    values.put("TILE_NO", folderTiles.get(x).getNumber());
                    values.put("TILE_TYPE", folderTiles.get(x).getType());
                    values.put("TILE_X", folderTiles.get(x).getGridX());
                    values.put("TILE_Y", folderTiles.get(x).getGridY());
                    values.put("WIDTH", folderTiles.get(x).getColumns());
                    values.put("HEIGHT", folderTiles.get(x).getRows());
                    values.put("HAS_SETTING", folderTiles.get(x).getHasSettings());
                    values.put("HAS_DELETE", folderTiles.get(x).getHasDelete());
                    values.put("HAS_EXPAND", folderTiles.get(x).getHasExpand());
                    values.put("COLOR", folderTiles.get(x).getColor());
                    values.put("NAME", folderTiles.get(x).getName());
                    values.put("PKG", folderTiles.get(x).getPackageName());
                    values.put("ICON_SIZE", folderTiles.get(x).getScaleType());
                    values.put("FOLDER_ID", folderId);
                    database.insert("CURRENT_THEME_FOLDER",
                            null, values);
                }
            }
        }
    }

    /**
     * Adds one tile to the live layout. A folder's children are written too, replacing any stored
     * under the same folder id.
     */
    public void saveTile(Tile tile) {
        boolean hasFolder = false;
        List<Tile> folderTiles = null;
        String folderId = null;
        ContentValues values = new ContentValues();

        values.put("TILE_NO", tile.getNumber());
        values.put("TILE_TYPE", tile.getType());
        values.put("TILE_X", tile.getGridX());
        values.put("TILE_Y", tile.getGridY());
        values.put("WIDTH", tile.getColumns());
        values.put("HEIGHT", tile.getRows());
        values.put("HAS_SETTING", tile.getHasSettings());
        values.put("HAS_DELETE", tile.getHasDelete());
        values.put("HAS_EXPAND", tile.getHasExpand());
        values.put("COLOR", tile.getColor());
        values.put("NAME", tile.getName());
        values.put("PKG", tile.getPackageName());
        values.put("ICON_SIZE", tile.getScaleType());
        if (tile.getType().equals("FOLDER")) {
            hasFolder = true;
            FolderTile folderTile = (FolderTile) tile;
            folderId = folderTile.getFolderId();
            values.put("FOLDER_ID", folderTile.getFolderId());
            folderTiles = folderTile.getTiles();
        } else {
            values.put("FOLDER_ID", tile.getFolderId());
        }
        // Always an insert. A row already holding this TILE_NO stays, so both rows then exist.
        database.insert("CURRENT_THEME", null, values);
        saveFolderTiles(hasFolder, folderTiles, folderId);
    }

    // Rewrites the whole CURRENT_THEME table in one transaction, renumbering tiles from 1; null
    // (a theme without rows) leaves it empty.
    public void replaceCurrentTheme(ArrayList<Tile> tiles) {
        // The delete and all inserts commit together at setTransactionSuccessful.
        database.beginTransaction();
        database.execSQL("delete from CURRENT_THEME");

        String insert = "insert into CURRENT_THEME(TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        SQLiteStatement stmt = database.compileStatement(insert);

        int tileNo = 1;
        // A null list ends the loop at once, so only the delete takes effect.
        for (int x = 0; tiles != null && x < tiles.size(); x++) {
            String tileType = tiles.get(x).getType();
            int tileX = tiles.get(x).getGridX();
            int tileY = tiles.get(x).getGridY();
            int tileColumn = tiles.get(x).getColumns();
            int tileRow = tiles.get(x).getRows();
            int hasSetting = tiles.get(x).getHasSettings();
            int hasDelete = tiles.get(x).getHasDelete();
            int hasExpand = tiles.get(x).getHasExpand();
            String color = tiles.get(x).getColor();
            String name = tiles.get(x).getName();
            String pkg = tiles.get(x).getPackageName();
            String scaleType = tiles.get(x).getScaleType();
            // getFolderId is read from the Tile itself, without a cast, for every tile type.
            String folderId = tiles.get(x).getFolderId();

            // The stored TILE_NO is the list position plus one, not getNumber(); three tiles are
            // always written as 1, 2 and 3.
            stmt.bindLong(1, tileNo);
            stmt.bindString(2, tileType);
            stmt.bindLong(3, tileX);
            stmt.bindLong(4, tileY);
            stmt.bindLong(5, tileColumn);
            stmt.bindLong(6, tileRow);
            stmt.bindLong(7, hasSetting);
            stmt.bindLong(8, hasDelete);
            stmt.bindLong(9, hasExpand);
            // SQLiteProgram.bindString rejects null with IllegalArgumentException, so color, name,
            // package, scale type and folder id must all be non-null.
            stmt.bindString(10, color);
            stmt.bindString(11, name);
            stmt.bindString(12, pkg);
            stmt.bindString(13, scaleType);
            stmt.bindString(14, folderId);

            stmt.executeInsert();
            // The compiled statement is reused for each row, with its bindings cleared between
            // inserts.
            stmt.clearBindings();
            tileNo++;
        }

        database.setTransactionSuccessful();
        database.endTransaction();

        // This closes the shared database too, so the instance needs open() again before any
        // further call.
        helper.close();
    }

    // Rewrites the whole CURRENT_THEME_FOLDER table in one transaction, renumbering tiles from 1;
    // null (a theme without folders) leaves it empty.
    public void replaceFolderTiles(ArrayList<Tile> tiles) {
        // Same shape as replaceCurrentTheme, applied to every live folder child at once.
        database.beginTransaction();
        database.execSQL("delete from CURRENT_THEME_FOLDER");

        String insert = "insert into CURRENT_THEME_FOLDER(TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        SQLiteStatement stmt = database
                .compileStatement(insert);

        // Numbering runs across the whole list, not per folder. Folder A with three children and
        // folder B with two store B's children as 4 and 5.
        int tileNo = 1;
        for (int x = 0; tiles != null && x < tiles.size(); x++) {
            String tileType = tiles.get(x).getType();
            int tileX = tiles.get(x).getGridX();
            int tileY = tiles.get(x).getGridY();
            int tileColumn = tiles.get(x).getColumns();
            int tileRow = tiles.get(x).getRows();
            int hasSetting = tiles.get(x).getHasSettings();
            int hasDelete = tiles.get(x).getHasDelete();
            int hasExpand = tiles.get(x).getHasExpand();
            String color = tiles.get(x).getColor();
            String name = tiles.get(x).getName();
            String pkg = tiles.get(x).getPackageName();
            String scaleType = tiles.get(x).getScaleType();
            String folderId = tiles.get(x).getFolderId();

            stmt.bindLong(1, tileNo);
            stmt.bindString(2, tileType);
            stmt.bindLong(3, tileX);
            stmt.bindLong(4, tileY);
            stmt.bindLong(5, tileColumn);
            stmt.bindLong(6, tileRow);
            stmt.bindLong(7, hasSetting);
            stmt.bindLong(8, hasDelete);
            stmt.bindLong(9, hasExpand);
            stmt.bindString(10, color);
            stmt.bindString(11, name);
            stmt.bindString(12, pkg);
            stmt.bindString(13, scaleType);
            stmt.bindString(14, folderId);

            stmt.executeInsert();
            stmt.clearBindings();
            tileNo++;
        }

        database.setTransactionSuccessful();
        database.endTransaction();

        // The database is closed here as well, so open() is needed again afterwards.
        helper.close();
    }

    /**
     * Returns the largest TILE_NO in the live layout.
     */
    public int getMaxTileNo() {
        int maxTileNo = 0;
        String rawQuery = "SELECT MAX(TILE_NO) FROM CURRENT_THEME";
        // An aggregate without GROUP BY always returns exactly one row, so moveToFirst lands on
        // it.
        Cursor c = database.rawQuery(rawQuery, null);
        if (c != null) {
            c.moveToFirst();
            maxTileNo = c.getInt(0);
            c.close();
        }
        return maxTileNo;
    }

    /**
     * Opens the launcher database for writing, creating it if needed.
     *
     * @return this (self reference, allowing this to be chained in an
     * initialization call)
     * @throws SQLException if the database could not be opened
     */
    public LauncherDatabase open() throws SQLException {
        // Each call builds a new helper. The first getWritableDatabase call on a new file runs
        // onCreate, and a version change runs onUpgrade.
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    /**
     * Deletes every row for this package, but only when at least one was found by the lookup.
     */
    public void removeHiddenApp(String packageName) {
        String dbHiddenApp = null;
        String[] columns = new String[]{"COL_HIDDEN_APPS_PACKG"};
        Cursor cursor = database.query(true, "TAB_HIDDEN_APPS",
                columns, "COL_HIDDEN_APPS_PACKG=?",
                new String[]{String.valueOf(packageName)}, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbHiddenApp = cursor.getString(0);
            cursor.moveToNext();
        }
        if (dbHiddenApp != null) {
            database.execSQL("delete from TAB_HIDDEN_APPS where COL_HIDDEN_APPS_PACKG =?",
                    new Object[]{String.valueOf(packageName)});
            Log.e("value deleted", "deleted");
        }
        cursor.close();
    }

    /**
     * Adds a row on every call, so hiding a package twice stores it twice.
     */
    public void addHiddenApp(String packageName) {
        ContentValues values = new ContentValues();
        values.put("COL_HIDDEN_APPS_PACKG", packageName);
        database.insert("TAB_HIDDEN_APPS", null, values);
        Log.e("value inserted", "insert");
    }

    // A seq of -1 inserts a new note; any other value updates that note.
    public void saveNote(int seq, String name, String content, String date) {
        // The same three columns are set in both branches. Only the choice between insert and
        // update depends on seq.
        ContentValues values = new ContentValues();
        if (seq == -1) {
            values.put("NOTES_NAME", name);
            values.put("NOTES_CONTENT", content);
            values.put("NOTES_DATE", date);
            database.insert("TAB_SAVED_NOTES", null, values);
            Log.e("value inserted", "insert");
        } else {
            values.put("NOTES_NAME", name);
            values.put("NOTES_CONTENT", content);
            values.put("NOTES_DATE", date);
            // An update with a seq that matches no note changes nothing and adds no row.
            database.update("TAB_SAVED_NOTES", values,
                    "NOTES_SEQ" + "='" + seq + "'", null);
            Log.e("value updated", "Updated");
        }

    }
}
