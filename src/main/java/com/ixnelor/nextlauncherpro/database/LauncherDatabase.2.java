package com.ixnelor.nextlauncherpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.IconTile;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.widget.AppInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Access to the launcher's SQLite tables: current theme, folder tiles, theme config,
// saved notes, widgets, hidden apps and recently used apps.
public class LauncherDatabase {

    private static final String DATABASE_NAME = "metro8-1launcher2.db";

    private static final int DATABASE_VERSION = 25;

    private DatabaseHelper helper;

    private SQLiteDatabase database;

    private final Context context;

    /**
     * Opens the DATABASE_NAME file at schema version DATABASE_VERSION; every query in this class
     * reads or writes tables in that file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
    }

    // Counts how often an app was opened, adding a row on its first launch.
    public void recordAppOpen(String packageName, String appName) {
        String[] columns = new String[]{"NOOFTIME_OPEN"};
        Cursor cursor = database.query(true, "RECENT_USED", columns, "PACKAGE_NAME=?",
                new String[]{String.valueOf(packageName)}, null, null, null, null);
        cursor.moveToFirst();
        // -1 means no row was found. With several matching rows the last one's count is used.
        int count = -1;
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(0);
            cursor.moveToNext();
        }

        ContentValues values = new ContentValues();
        if (count == -1) {
            values.put("APP_NAME", appName);
            values.put("PACKAGE_NAME", packageName);
            values.put("NOOFTIME_OPEN", 1);
            database.insert("RECENT_USED", null, values);
        } else {
            // For example, a stored count of 3 becomes 4.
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
        // The name read back can only equal widgetName when a row with that name exists, so a
        // stored name is never inserted twice.
        if (!dbWidgetName.equals(widgetName)) {
            status = true;
            ContentValues values = new ContentValues();
            values.put("WIDGETS_NAME", widgetName);
            values.put("WIDGETS_ID", widgetId);
            database.insert("TAB_WIDGET", null, values);
        }
        return status;
    }

    public ArrayList<AppInfo> loadSavedNotes() {
        String query = "select " + "NOTES_SEQ" + "," + "NOTES_NAME" + ","
                + "NOTES_CONTENT" + "," + "NOTES_DATE" + " from " + "TAB_SAVED_NOTES"
                + " order by " + "NOTES_DATE" + " desc";
        Cursor cursor = database.rawQuery(query,
                null);
        ArrayList<AppInfo> savedNoteList = new ArrayList<AppInfo>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Notes reuse AppInfo: position holds the sequence, label the name, package name the
            // content and class name the date.
            AppInfo cb = new AppInfo();
            cb.setPosition(cursor.getInt(0));
            cb.setLabel(cursor.getString(1));
            cb.setPackageName(cursor.getString(2));
            cb.setClassName(cursor.getString(3));
            savedNoteList.add(cb);
            cursor.moveToNext();
        }
        Log.e("Saved note list size", ":" + savedNoteList.size());
        cursor.close();
        return savedNoteList;
    }

    public Map<String, String> loadThemeConfig(int themeNo) {
        Map<String, String> themeDetails;
        String[] themeConfigColumns = new String[]{"THEME_NO", "BACKGROUND", "ICON_COLOR",
                "TEXT_ALIGNMENT", "COL_ALL_TILE_TRANS"};
        Cursor cursor = database.query(true, "TAB_THEME_CONFIG", themeConfigColumns, "THEME_NO=" + themeNo, null,
                null, null, null, null);
        // Returns null when no config row exists for this theme, so callers must check before
        // reading keys.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        themeDetails = new HashMap<String, String>();
        // Only the first matching row is used. The returned keys differ from the column names,
        // e.g. ICON_COLOR is returned as ICON_BACKGROUND_COLOR.
        cursor.moveToFirst();
        themeDetails.put("BACKGROUND_COLOR", cursor.getString(1));
        themeDetails.put("ICON_BACKGROUND_COLOR", cursor.getString(2));
        themeDetails.put("TEXT_ALIGNMENT", cursor.getString(3));
        themeDetails.put("ALL_TILE_TRANSPARENCY", cursor.getString(4));
        cursor.close();
        return themeDetails;

    }

    public List<Tile> loadCurrentTheme() {
        String[] themeInfoColumns = new String[]{"TILE_NO", "TILE_TYPE", "TILE_X", "TILE_Y",
                "WIDTH", "HEIGHT", "HAS_SETTING",
                "HAS_DELETE", "HAS_EXPAND", "COLOR",
                "NAME", "PKG", "ICON_SIZE", "FOLDER_ID"};
        Cursor cursor = database.query(true, "CURRENT_THEME",
                themeInfoColumns, null, null, null, null, null, null);
        // An empty table gives null rather than an empty list.
        if (cursor.getCount() == 0) {
            return null;
        }

        List<Tile> tiles = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tile tile = null;
            String tileType = cursor.getString(1);
            // Rows whose type is neither SIMPLE nor FOLDER are skipped, so the result can hold
            // fewer tiles than the table has rows.
            if ("SIMPLE".equals(tileType)) {
                // Column indexes follow the order of themeInfoColumns; adding or reordering a
                // column there shifts every index here.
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
                // Index 13 is FOLDER_ID; each folder's contents are loaded with a separate query
                // before the tile is built.
                String folderId = cursor.getString(13);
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

    public void saveCurrentTheme(List<Tile> tiles) {
        // Both tables are emptied first, so any folder whose tile is not in this list loses its
        // stored contents.
        this.database.execSQL("delete from CURRENT_THEME");
        this.database.execSQL("delete from CURRENT_THEME_FOLDER");

        boolean hasFolderTiles = false;
        for (int x = 0; x < tiles.size(); x++) {
            ContentValues values = new ContentValues();
            values.put("TILE_NO", tiles.get(x).getTileNo());
            values.put("TILE_TYPE", tiles.get(x).getTileType());
            values.put("TILE_X", tiles.get(x).getTileX());
            values.put("TILE_Y", tiles.get(x).getTileY());
            values.put("WIDTH", tiles.get(x).getWidth());
            values.put("HEIGHT", tiles.get(x).getHeight());
            values.put("HAS_SETTING", tiles.get(x).getHasSetting());
            values.put("HAS_DELETE", tiles.get(x).getHasDelete());
            values.put("HAS_EXPAND", tiles.get(x).getHasExpand());
            values.put("COLOR", tiles.get(x).getColor());
            values.put("NAME", tiles.get(x).getName());
            values.put("PKG", tiles.get(x).getPkg());
            values.put("ICON_SIZE", tiles.get(x).getIconSize());
            if (tiles.get(x).getTileType().equals("FOLDER")) {
                hasFolderTiles = true;
                values.put("FOLDER_ID", ((FolderTile) tiles.get(x)).getFolderId());
            } else {
                values.put("FOLDER_ID", tiles.get(x).getFolderId());
            }
            this.database.insert("CURRENT_THEME", null, values);

        }

        // Folder contents are written only after every tile row is inserted, and only when at
        // least one folder tile was seen.
        if (hasFolderTiles) {
            for (int x = 0; x < tiles.size(); x++) {
                if (tiles.get(x).getTileType().equals("FOLDER")) {
                    FolderTile folderTile = (FolderTile) tiles.get(x);
                    saveFolderTiles(hasFolderTiles, folderTile.getFolderTiles(), folderTile
                            .getFolderId());
                }
            }
        }
    }

    /**
     * Does nothing when hasFolderTiles is false. Otherwise the folder's old rows are deleted
     * before inserting, so saving the same folder twice replaces its contents instead of
     * duplicating them.
     */
    public void saveFolderTiles(boolean hasFolderTiles, List<Tile> folderTiles, String folderId) {
        if (hasFolderTiles) {
            database.execSQL("delete from CURRENT_THEME_FOLDER where FOLDER_ID=?",
                    new Object[]{String.valueOf(folderId)});

            // A null list leaves the folder with no stored contents.
            if (folderTiles != null) {

                for (int x = 0; x < folderTiles.size(); x++) {
                    ContentValues values = new ContentValues();
                    values.put("TILE_NO", folderTiles.get(x).getTileNo());
                    values.put("TILE_TYPE", folderTiles.get(x).getTileType());
                    values.put("TILE_X", folderTiles.get(x).getTileX());
                    values.put("TILE_Y", folderTiles.get(x).getTileY());
                    values.put("WIDTH", folderTiles.get(x).getWidth());
                    values.put("HEIGHT", folderTiles.get(x).getHeight());
                    values.put("HAS_SETTING", folderTiles.get(x).getHasSetting());
                    values.put("HAS_DELETE", folderTiles.get(x).getHasDelete());
                    values.put("HAS_EXPAND", folderTiles.get(x).getHasExpand());
                    values.put("COLOR", folderTiles.get(x).getColor());
                    values.put("NAME", folderTiles.get(x).getName());
                    values.put("PKG", folderTiles.get(x).getPkg());
                    values.put("ICON_SIZE", folderTiles.get(x).getIconSize());
                    // Every row takes the folderId argument, not the tile's own folder id, so the
                    // rows are always grouped under the folder being saved.
                    values.put("FOLDER_ID", folderId);
                    database.insert("CURRENT_THEME_FOLDER",
                            null, values);
                }
            }
        }
    }

    /**
     * Appends one tile without clearing CURRENT_THEME, so its TILE_NO should not already be in
     * use; getMaxTileNo gives the highest one taken.
     */
    public void saveTile(Tile tile) {
        boolean hasFolder = false;
        List<Tile> folderTiles = null;
        String folderId = null;
        ContentValues values = new ContentValues();

        values.put("TILE_NO", tile.getTileNo());
        values.put("TILE_TYPE", tile.getTileType());
        values.put("TILE_X", tile.getTileX());
        values.put("TILE_Y", tile.getTileY());
        values.put("WIDTH", tile.getWidth());
        values.put("HEIGHT", tile.getHeight());
        values.put("HAS_SETTING", tile.getHasSetting());
        values.put("HAS_DELETE", tile.getHasDelete());
        values.put("HAS_EXPAND", tile.getHasExpand());
        values.put("COLOR", tile.getColor());
        values.put("NAME", tile.getName());
        values.put("PKG", tile.getPkg());
        values.put("ICON_SIZE", tile.getIconSize());
        if (tile.getTileType().equals("FOLDER")) {
            hasFolder = true;
            FolderTile folderTile = (FolderTile) tile;
            folderId = folderTile.getFolderId();
            values.put("FOLDER_ID", folderTile.getFolderId());
            folderTiles = folderTile.getFolderTiles();
        } else {
            values.put("FOLDER_ID", tile.getFolderId());
        }
        database.insert("CURRENT_THEME", null, values);
        // For a non-folder tile hasFolder is false and this call writes nothing.
        saveFolderTiles(hasFolder, folderTiles, folderId);
    }

    // Rewrites the whole CURRENT_THEME table in one transaction, renumbering tiles from 1.
    public void replaceCurrentTheme(ArrayList<Tile> tiles) {
        database.beginTransaction();
        database.execSQL("delete from CURRENT_THEME");

        String insert = "insert into CURRENT_THEME(TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        SQLiteStatement stmt = database.compileStatement(insert);

        int tileNo = 1;
        for (int x = 0; x < tiles.size(); x++) {
            String tileType = tiles.get(x).getTileType();
            int tileX = tiles.get(x).getTileX();
            int tileY = tiles.get(x).getTileY();
            int tileColumn = tiles.get(x).getWidth();
            int tileRow = tiles.get(x).getHeight();
            int hasSetting = tiles.get(x).getHasSetting();
            int hasDelete = tiles.get(x).getHasDelete();
            int hasExpand = tiles.get(x).getHasExpand();
            String color = tiles.get(x).getColor();
            String name = tiles.get(x).getName();
            String pkg = tiles.get(x).getPkg();
            String scaleType = tiles.get(x).getIconSize();
            String folderId = tiles.get(x).getFolderId();

            // The stored TILE_NO is the list position plus one, not getTileNo(); three tiles are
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
            stmt.bindString(10, color);
            stmt.bindString(11, name);
            stmt.bindString(12, pkg);
            stmt.bindString(13, scaleType);
            // bindString rejects null, so every tile must carry a non-null type, color, name, pkg,
            // icon size and folder id, non-folder tiles included.
            stmt.bindString(14, folderId);

            stmt.executeInsert();
            stmt.clearBindings();
            tileNo++;
        }

        // Without this call endTransaction rolls back, leaving the table as it was before the
        // delete.
        database.setTransactionSuccessful();
        database.endTransaction();

        // Closing the helper also closes the database, so open() must be called again before this
        // object is used after this method returns.
        helper.close();
    }

    // Rewrites the whole CURRENT_THEME_FOLDER table in one transaction, renumbering tiles from 1.
    public void replaceFolderTiles(ArrayList<Tile> tiles) {
        database.beginTransaction();
        // This clears the contents of every folder, not just one, and the numbering below runs
        // across all of them.
        database.execSQL("delete from CURRENT_THEME_FOLDER");

        String insert = "insert into CURRENT_THEME_FOLDER(TILE_NO, TILE_TYPE, TILE_X, TILE_Y, WIDTH, HEIGHT, HAS_SETTING, HAS_DELETE, HAS_EXPAND, COLOR, NAME, PKG, ICON_SIZE, FOLDER_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        SQLiteStatement stmt = database
                .compileStatement(insert);

        int tileNo = 1;
        for (int x = 0; x < tiles.size(); x++) {
            String tileType = tiles.get(x).getTileType();
            int tileX = tiles.get(x).getTileX();
            int tileY = tiles.get(x).getTileY();
            int tileColumn = tiles.get(x).getWidth();
            int tileRow = tiles.get(x).getHeight();
            int hasSetting = tiles.get(x).getHasSetting();
            int hasDelete = tiles.get(x).getHasDelete();
            int hasExpand = tiles.get(x).getHasExpand();
            String color = tiles.get(x).getColor();
            String name = tiles.get(x).getName();
            String pkg = tiles.get(x).getPkg();
            String scaleType = tiles.get(x).getIconSize();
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

        // As in replaceCurrentTheme, the database is closed here and must be reopened before
        // further calls.
        helper.close();
    }

    public int getMaxTileNo() {
        int maxTileNo = 0;
        // MAX over an empty table still returns one row holding NULL, so moveToFirst always finds
        // a row to read.
        String rawQuery = "SELECT MAX(TILE_NO) FROM CURRENT_THEME";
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
        // Must run before any other method here, since they all use the database field set below.
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    public void removeHiddenApp(String packageName) {
        String dbHiddenApp = null;
        String[] themeInfoColumns = new String[]{"COL_HIDDEN_APPS_PACKG"};
        Cursor cursor = database.query(true, "TAB_HIDDEN_APPS",
                themeInfoColumns, "COL_HIDDEN_APPS_PACKG=?",
                new String[]{String.valueOf(packageName)}, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbHiddenApp = cursor.getString(0);
            cursor.moveToNext();
        }
        // The delete runs only when a matching row was found, and removes every row for this
        // package, duplicates included.
        if (dbHiddenApp != null) {
            database.execSQL("delete from TAB_HIDDEN_APPS where COL_HIDDEN_APPS_PACKG =?",
                    new Object[]{String.valueOf(packageName)});
            Log.e("value deleted", "deleted");
        }
        cursor.close();
    }

    /**
     * No duplicate check is made; repeated calls add one row each, which removeHiddenApp later
     * removes together.
     */
    public void addHiddenApp(String packageName) {
        ContentValues values = new ContentValues();
        values.put("COL_HIDDEN_APPS_PACKG", packageName);
        database.insert("TAB_HIDDEN_APPS", null, values);
        Log.e("value inserted", "insert");
    }

    // A seq of -1 inserts a new note; any other value updates that note.
    public void saveNote(int seq, String name, String content, String date) {
        ContentValues values = new ContentValues();
        // Any other seq that matches no NOTES_SEQ row updates nothing and adds no note.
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
            database.update("TAB_SAVED_NOTES", values,
                    "NOTES_SEQ" + "='" + seq + "'", null);
            Log.e("value updated", "Updated");
        }

    }
}
