package com.ixnelor.nextlauncherpro.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LauncherDatabase {
    private DatabaseHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * SQLiteOpenHelper calls this only when the database file does not exist yet.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                Log.i("create sql tables: ", "create");

                // In SQLite, VARCHAR2(200) only sets text affinity, so longer values are stored in
                // full, not cut.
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

                // This column layout matches CURRENT_THEME exactly.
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

                // These are the same columns as CURRENT_THEME plus THEME_NO and THEME_NAME; keep
                // the layouts in step when adding a column.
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

                // These are the same columns as CURRENT_THEME_FOLDER plus THEME_NO, which tags
                // each row with its saved theme.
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
                // Because of AUTOINCREMENT, a deleted note's sequence number is never handed out
                // again.
                db.execSQL("CREATE TABLE [TAB_SAVED_NOTES] ("
                        + "[NOTES_SEQ] INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "[NOTES_NAME] VARCHAR2(200), "
                        + "[NOTES_CONTENT] VARCHAR2(200), "
                        + "[NOTES_DATE] VARCHAR2(200)"
                        + ");");
                // WIDGETS_ID is an alias for the SQLite rowid, so inserting an id already stored
                // fails the unique constraint.
                db.execSQL("CREATE TABLE [TAB_WIDGET] ("
                        + "[WIDGETS_NAME] VARCHAR2(200), "
                        + "[WIDGETS_ID] INTEGER PRIMARY KEY"
                        + ");");

                // This runs only after every table exists, and not at all if any create throws,
                // because the catch skips the remaining statements.
                loadFolderTiles(db);
            } catch (Exception e) {
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table is dropped and rebuilt, so all themes, notes, hidden apps, recent apps
            // and widgets are lost on any version change. IF EXISTS lets this run even when an
            // earlier create stopped partway.
            db.execSQL("DROP TABLE IF EXISTS CURRENT_THEME");
            db.execSQL("DROP TABLE IF EXISTS CURRENT_THEME_FOLDER");
            db.execSQL("DROP TABLE IF EXISTS TAB_THEME");
            db.execSQL("DROP TABLE IF EXISTS TAB_THEME_FOLDER");
            db.execSQL("DROP TABLE IF EXISTS TAB_THEME_CONFIG");
            db.execSQL("DROP TABLE IF EXISTS TAB_HIDDEN_APPS");
            db.execSQL("DROP TABLE IF EXISTS TAB_SAVED_NOTES");
            db.execSQL("DROP TABLE IF EXISTS TAB_WIDGET");
            db.execSQL("DROP TABLE IF EXISTS RECENT_USED");
            // This must come after all the drops because the creates lack IF NOT EXISTS and would
            // fail on a leftover table. A new table needs a matching drop above.
            onCreate(db);
        }
    }
}
