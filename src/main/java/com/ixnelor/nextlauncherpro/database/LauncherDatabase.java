package com.ixnelor.nextlauncherpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.IconTile;
import com.ixnelor.nextlauncherpro.j.Tile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the launcher's tile layout. Home tiles live in CURRENT_THEME and tiles inside
 * folders in CURRENT_THEME_FOLDER. Bundled themes come from the TAB_THEME tables. Every query
 * passes distinct=true, so fully identical rows come back only once.
 */
public class LauncherDatabase {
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
    private final Context context;
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    public LauncherDatabase(Context ctx) {
        this.context = ctx;
    }
    /**
     * FileWriter without the append flag replaces any existing file of the same name. An
     * IOException is only printed, so the caller gets no sign that the write failed.
     */
    private void writeToFile(String filename, String data) {
        File exportFile;
        FileWriter fileWriter;
        try {
            exportFile = new File(Environment.getExternalStorageDirectory(), "Win_Launcher");
            if (!exportFile.exists()) {
                exportFile.mkdirs();
            }
            File file = new File(exportFile, filename);
            fileWriter = new FileWriter(file);
            fileWriter.append(data);
            fileWriter.flush();
            fileWriter.close();
            Log.i("File written", filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null, not an empty list, when the folder has no rows. Rows whose type is not SIMPLE
     * are skipped. Column indexes follow the projection order, from 0 for TILE_NO to 13 for
     * FOLDER_ID.
     */
    private List<Tile> loadFolderTiles(String folderId) {
        Cursor cursor = this.database.query(true, DATABASE_TABLE_FOLDER, new String[]{KEY_TILE_NO, KEY_TILE_TYPE, KEY_TILE_X, KEY_TILE_Y, KEY_WIDTH, KEY_HEIGHT, KEY_HAS_SETTING, KEY_HAS_DELETE, KEY_HAS_EXPAND, KEY_COLOR, KEY_NAME, KEY_PKG, KEY_ICON_SIZE, KEY_FOLDER_ID}, "FOLDER_ID= " + DatabaseUtils.sqlEscapeString(String.valueOf(folderId)), null, null, null, null, null);
        if (cursor.getCount() == 0) {
            return null;
        }
        List<Tile> tiles = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            IconTile tile = null;
            String type = cursor.getString(1);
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
     * Rewrites the CURRENT_THEME row with the same TILE_NO. If no such row exists, nothing is
     * inserted. A tile whose type is FOLDER must be a FolderTile, because that type forces the
     * cast.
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
        // Only a folder passes its own id and child list on. Other tiles send false and two nulls
        // to saveFolderTiles.
        if (tile.getType().equals("FOLDER")) {
            FolderTile folderTile = (FolderTile) tile;
            isFolder = true;
            folderId = folderTile.getFolderId();
            values.put(KEY_FOLDER_ID, folderTile.getFolderId());
            tiles = folderTile.getTiles();
        } else {
            values.put(KEY_FOLDER_ID, tile.getFolderId());
        }
        this.database.update(DATABASE_TABLE, values, "TILE_NO=" + tile.getNumber(), null);
        saveFolderTiles(isFolder, tiles, folderId);
    }

    /**
     * TILE_NO alone does not pick out a row in the folder table, so the match uses tile number and
     * folder together. String.valueOf makes a null folderId match the quoted text 'null', while
     * the stored FOLDER_ID value stays null.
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
        this.database.update(DATABASE_TABLE_FOLDER, values, "TILE_NO=" + tile.getNumber() + " and FOLDER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(folderId)), null);
    }

    /**
     * Returns false when TAB_WIDGET already holds a row named pkg, and true otherwise.
     */
    public boolean isNewWidget(String pkg) {
        // Ordering by the match condition puts a matching row last, so the loop ends on it
        Cursor cursor = this.database.query(true, "TAB_WIDGET", new String[]{"WIDGETS_NAME"}, null, null, null, null, "WIDGETS_NAME=" + DatabaseUtils.sqlEscapeString(String.valueOf(pkg)), null);
        cursor.moveToFirst();
        String dbpkg = "";
        // Only the last row read is kept, which is the matching one when it exists.
        while (!cursor.isAfterLast()) {
            dbpkg = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        return !dbpkg.equals(pkg);
    }

    public void close() {
        this.helper.close();
    }

    public void deleteFolderTile(int number, String folderId) {
        this.database.delete(DATABASE_TABLE_FOLDER, "TILE_NO=" + number + " and FOLDER_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(folderId)), null);
    }

    /**
     * The tile number is an int, so it goes into the clause without quoting.
     */
    public void deleteTile(int number) {
        this.database.delete(DATABASE_TABLE, "TILE_NO=" + number, null);
    }

    /**
     * The lookup only decides whether the delete runs. With no matching row, nothing is executed.
     */
    public void deleteSavedNote(String pkg) {
        Cursor cursor = this.database.query(true, "TAB_SAVED_NOTES", new String[]{"NOTES_NAME"}, "NOTES_NAME=" + DatabaseUtils.sqlEscapeString(String.valueOf(pkg)), null, null, null, null, null);
        cursor.moveToFirst();
        String dbpkg = null;
        while (!cursor.isAfterLast()) {
            dbpkg = cursor.getString(0);
            cursor.moveToNext();
        }
        if (dbpkg != null) {
            this.database.execSQL("delete from " + "TAB_SAVED_NOTES" + " where " + "NOTES_NAME" + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(pkg)));
        }
        cursor.close();
    }

    // Writes the current layout out as SQL insert statements for the bundled themes
    public void exportTheme(int themeNo) {
        // The file holds Java statements of the form db.execSQL("insert ..."); rather than plain
        // SQL. Top-level rows also get a THEME_NAME: theme 3 gives values(3,'Theme 3',...). Folder
        // rows carry only THEME_NO.
        StringBuffer sb = new StringBuffer();
        Cursor cursor = this.database.query(true, DATABASE_TABLE, new String[]{KEY_TILE_NO, KEY_TILE_TYPE, KEY_TILE_X, KEY_TILE_Y, KEY_WIDTH, KEY_HEIGHT, KEY_HAS_SETTING, KEY_HAS_DELETE, KEY_HAS_EXPAND, KEY_COLOR, KEY_NAME, KEY_PKG, KEY_ICON_SIZE, KEY_FOLDER_ID}, null, null, null, null, null, null);
        sb.append("//TABLE THEME ").append(themeNo).append(" ENTRY\n");
        // An empty table still gets its section header, so the file always has all three sections.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                sb.append("db.execSQL(\"insert into " + "TAB_THEME" + "(THEME_NO, THEME_NAME, " + KEY_TILE_NO + ", " + KEY_TILE_TYPE + ", " + KEY_TILE_X + ", " + KEY_TILE_Y + ", " + KEY_WIDTH + ", " + KEY_HEIGHT + ", " + KEY_HAS_SETTING + ", " + KEY_HAS_DELETE + ", " + KEY_HAS_EXPAND + ", " + KEY_COLOR + ", " + KEY_NAME + ", " + KEY_PKG + ", " + KEY_ICON_SIZE + ", " + KEY_FOLDER_ID + ") values(" + themeNo + ",'Theme " + themeNo + "'," + cursor.getInt(0) + ",'" + cursor.getString(1) + "'," + cursor.getInt(2) + "," + cursor.getInt(3) + "," + cursor.getInt(4) + "," + cursor.getInt(5) + "," + cursor.getInt(6) + "," + cursor.getInt(7) + "," + cursor.getInt(8) + ",'" + cursor.getString(9) + "','" + cursor.getString(10) + "','" + cursor.getString(11) + "','" + cursor.getString(12) + "','" + cursor.getString(13) + "')\");");
                sb.append("\n");
                cursor.moveToNext();
            }
        }

        sb.append("\n\n");
        sb.append("//TABLE THEME ").append(themeNo).append(" FOLDER ENTRY\n");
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
        // Unset preferences fall back to the defaults given here, for example '#d3d3d3' for
        // ICON_COLOR and 'FF' for COL_ALL_TILE_TRANS.
        String iconBackgroundColor = Launcher.prefs.getString("ICON_BACKGROUND_COLOR", "#d3d3d3");
        sb.append("db.execSQL(\"insert into " + "TAB_THEME_CONFIG" + "(THEME_NO, " + "BACKGROUND" + ", " + "ICON_COLOR" + ", " + "TEXT_ALIGNMENT" + "," + "COL_ALL_TILE_TRANS" + " ) values(" + themeNo + ",'" + Launcher.prefs.getString("BACKGROUND_COLOR", "#000000") + "','" + iconBackgroundColor + "','" + Launcher.prefs.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT") + "','" + Launcher.prefs.getString("ALL_TILE_TRANSPARENCY", "FF") + "')\");").append("\n");
        // Output goes to Win_Launcher/Theme<themeNo> on external storage, for example Theme3 for
        // theme 3.
        writeToFile("Theme" + themeNo, sb.toString());
        cursor.close();
        cursor2.close();
    }

    /**
     * Unlike the tile loaders, an empty table gives an empty list, never null.
     */
    public ArrayList<String> getHiddenApps() {
        Cursor cursor = this.database.query(true, "TAB_HIDDEN_APPS", new String[]{"COL_HIDDEN_APPS_PACKG"}, null, null, null, null, null, null);
        if (cursor.getCount() == 0) {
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
     * Returns null when the theme has no rows. Indexes sit two higher than in the current-theme
     * tables because THEME_NO and THEME_NAME come first, so TILE_NO is 2 and FOLDER_ID is 15.
     */
    public List<Tile> loadTheme(int themeNo) {
        Cursor cursor = this.database.query(true, "TAB_THEME", new String[]{"THEME_NO", "THEME_NAME", KEY_TILE_NO, KEY_TILE_TYPE, KEY_TILE_X, KEY_TILE_Y, KEY_WIDTH, KEY_HEIGHT, KEY_HAS_SETTING, KEY_HAS_DELETE, KEY_HAS_EXPAND, KEY_COLOR, KEY_NAME, KEY_PKG, KEY_ICON_SIZE, KEY_FOLDER_ID}, "THEME_NO=" + themeNo, null, null, null, null, null);
        if (cursor.getCount() == 0) {
            return null;
        }
        List<Tile> tiles = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tile tile = null;
            String type = cursor.getString(3);
            // Types other than SIMPLE and FOLDER are dropped.
            if ("SIMPLE".equals(type)) {
                tile = new IconTile(cursor.getInt(2), type, cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15));
            } else if ("FOLDER".equals(type)) {
                // FOLDER_ID links a folder tile to its children in TAB_THEME_FOLDER for the same
                // theme. The child list is null when the folder has no rows.
                String folderId = cursor.getString(15);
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
     * A null folderId loads the folder rows of every folder in the theme. Returns null on no rows.
     * Indexes are shifted by one because THEME_NO is column 0.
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
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        tiles = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            IconTile tile = null;
            String type = cursor.getString(2);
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
}
