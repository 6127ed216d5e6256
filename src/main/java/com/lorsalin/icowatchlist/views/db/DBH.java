/*
 * Manages the app's SQLite database through SQLiteOpenHelper, with one shared instance handed out
 * by getInstance. The single table's schema is declared in two nested constant classes, one
 * holding column names and one holding column types. createTable reads their public static fields
 * by reflection and joins each name with the type at the same index into a CREATE TABLE statement.
 * onCreate and onUpgrade both reach that builder through createTables, which does nothing when
 * sqlite_master already lists the table.
 */
package com.lorsalin.icowatchlist.views.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.lang.reflect.Field;

public class DBH
        extends SQLiteOpenHelper implements BaseColumns {
    private static DBH instance;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops icodetails and all its rows
     * before rebuilding the table.
     */
    public static final int VERSION = 1;
    private String mDbName = "mydb";

    public static final class IcoDetails {
        public static final String TABLE_NAME = "icodetails";

        // Column names; paired by position with the types in DT
        public static final class DC {
            public static final String DESCRIPTION = "description";

            public static final String END_TIME = "end_time";

            public static final String ID = BaseColumns._ID;

            public static final String IMAGE = "image";

            public static final String NAME = "name";

            public static final String START_TIME = "start_time";

            public static final String TIME_ZONE = "timezone";

            public static final String WEBSITE_LINK = "website_link";
        }

        // Column types; paired by position with the names in DC
        public static final class DT {
            public static final String DESCRIPTION = "text";

            public static final String END_TIME = "text";

            public static final String ID_TYPE = "integer primary key autoincrement";

            public static final String IMAGE = "text";

            public static final String NAME = "text";

            public static final String START_TIME = "text";

            public static final String TIME_ZONE = "text";

            public static final String WEBSITE_LINK = "text";
        }
    }

    public DBH(Context context) {
        // The literal name matches mDbName.
        super(context, "mydb", null, VERSION);
    }

    /**
     * The first call's context builds the instance; later calls return that instance and ignore
     * their argument.
     */
    public static DBH getInstance(Context context) {
        if (instance == null) {
            instance = new DBH(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created only when checkDataBase cannot open the file by its bare name; if
        // that open succeeds, the new database is left without tables.
        if (!checkDataBase()) {
            createTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, so stored rows are lost; any exception raised here is
        // caught and ignored.
        if (newVersion > oldVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS icodetails");
                createTables(db);
            } catch (Exception e) {
            }
        }
    }

    private boolean isTableExists(SQLiteDatabase db, String tablename) {

        // A null name, a null database or a closed database all count as no table.
        if ((tablename == null) || (db == null) || (!db.isOpen())) {
            return false;
        }

        // The table name is passed as a bound parameter, and a count above zero means the table
        // exists. Both cursor branches close the cursor before returning.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tablename});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                if (count <= 0) {
                    return false;
                }
            }
            else
            {
                cursor.close();
                return false;
            }
            return true;
        }

        return false;
    }

    private void createTable(SQLiteDatabase db, String tableName, Field[] flds, Field[] tps, String foreign) {
        if (isTableExists(db, tableName)) {
            return;
        }
        String createString = "create table " + tableName + " (";

        for (int i = 0; i < flds.length; i++) {
            try {
                // Field.get ignores its argument for static fields, so each pass appends a column
                // name, a space and a type, with ", " between pairs.
                createString = createString + flds[i].get(DBH.class) + " " + tps[i].get(DBH.class);
                if (i != flds.length - 1) {
                    createString = createString + ", ";
                }
            } catch (Exception e) {
            }
        }
        // Without a foreign-key clause the statement just closes; otherwise the clause is added as
        // the last item before the closing parenthesis.
        createString = createString + (foreign == null ? ")" : ", " + foreign + ")");
        try {
            db.execSQL(createString);
        } catch (Exception e) {
        }
    }

    private void createTables(SQLiteDatabase db) {
        createTable(db, IcoDetails.TABLE_NAME, IcoDetails.DC.class.getFields(), IcoDetails.DT.class.getFields(), null);
    }

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            // A missing or unreadable file leaves checkDB null.
            checkDB = SQLiteDatabase.openDatabase(this.mDbName, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        // Returns true only when the read-only open succeeded; that handle is closed first, so
        // nothing is left open.
        return checkDB != null;
    }
}
