/*
 * Creates and upgrades the local SQLite database that stores saved ICO entries in one table. The
 * table's SQL is built by reflection: the public fields of the nested column-name class DC and
 * column-type class DT are read as two arrays and paired by array position. getInstance hands out
 * one helper per process, and the details screen uses it to insert and delete rows.
 * SQLiteOpenHelper calls onCreate and onUpgrade when the database is first opened.
 */
package com.lorsalin.icowatchlistpro.views.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.lang.reflect.Field;

public class DBH extends SQLiteOpenHelper implements BaseColumns {

    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on existing databases, which
     * drops and recreates the table.
     */
    public static final int VERSION = 1;
    /**
     * Created on the first getInstance call and reused afterwards, so the Context given on that
     * first call is the one kept.
     */
    private static DBH instance = null;
    private String mDbName = "mydb";

    /**
     * SQLiteOpenHelper opens or creates the "mydb" file lazily, on the first getReadableDatabase
     * or getWritableDatabase call.
     */
    public DBH(Context context) {
        super(context, "mydb", null, VERSION);
    }

    /**
     * Returns the cached helper, building it only when none exists yet.
     */
    public static DBH getInstance(Context ctx) {
        if (instance == null) {
            instance = new DBH(ctx);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createTable also checks sqlite_master, so an existing table is left untouched.
        if (!checkDataBase())
            createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the saved-ICO table, discarding its rows, and then rebuilds
        // it; exceptions are swallowed so the upgrade call still returns.
        if (newVersion > oldVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + IcoDetails.TABLE_NAME);
                createTables(db);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Counts sqlite_master rows of type table with the given name; a null argument or a closed
     * database gives false without running a query.
     */
    private boolean isTableExists(SQLiteDatabase db, String table) {
        if (table == null || db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + table + "'", null);
        // The cursor is closed on both branches before the method returns.
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                if (count > 0) {
                    return true;
                }
            } else {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Builds "create table name (col type, col type, ...)" from the parallel Field arrays. For
     * example, the ID and ID_TYPE fields contribute "_id integer primary key autoincrement". When
     * addsql is not null, it is appended after the columns, inside the parentheses.
     */
    private void createTable(SQLiteDatabase db, String tableName, Field[] fldsC, Field[] fldsT, String addsql) {
        if (!isTableExists(db, tableName)) {
            String sql = "create table " + tableName + " (";

            for (int i = 0; i < fldsC.length; i++) {
                try {
                    // Field.get ignores its argument for static fields, so passing DBH.class
                    // simply reads the constant's value.
                    sql = sql + fldsC[i].get(DBH.class).toString() + " " + fldsT[i].get(DBH.class).toString();
                    if (i != fldsC.length - 1) {
                        sql = sql + ", ";
                    }
                } catch (Exception e) {
                }
            }
            sql = sql + (addsql == null ? ")" : ", " + addsql + ")");
            try {
                // A failing statement is swallowed, which leaves the database without the table.
                db.execSQL(sql);
            } catch (Exception e) {
            }
        }
    }

    private void createTables(SQLiteDatabase db) {
        // Only the saved-ICO table is created; its names come from DC, its types from DT, and no
        // extra clause is added.
        createTable(db, IcoDetails.TABLE_NAME, IcoDetails.DC.class.getFields(), IcoDetails.DT.class.getFields(),
                null);

    }

    /**
     * Tries to open mDbName read-only and reports whether that worked, closing the handle at once.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(mDbName, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // database does't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Holds the table name and the two constant classes read by createTable; a new column needs a
     * matching field in both DC and DT.
     */
    public static final class IcoDetails {
        public IcoDetails() {
        }

        public static final String TABLE_NAME = "icodetails";

        public static final class DT {
            /**
             * SQL type for the DC.ID column.
             */
            public static final String ID_TYPE = "integer primary key autoincrement";

            public static final String NAME = "text";
            public static final String IMAGE = "text";
            public static final String DESCRIPTION = "text";
            public static final String WEBSITE_LINK = "text";
            public static final String START_TIME = "text";
            public static final String END_TIME = "text";
            public static final String TIME_ZONE = "text";

        }

        public static final class DC {
            /**
             * The platform's standard row-id column name from BaseColumns.
             */
            public static final String ID = BaseColumns._ID;

            public static final String NAME = "name";
            public static final String IMAGE = "image";
            public static final String DESCRIPTION = "description";
            public static final String WEBSITE_LINK = "website_link";
            public static final String START_TIME = "start_time";
            public static final String END_TIME = "end_time";
            public static final String TIME_ZONE = "timezone";

        }
    }

}
