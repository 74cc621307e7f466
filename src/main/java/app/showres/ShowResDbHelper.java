/*
 * SQLite helper for the show_res table at schema version 2. Each row gets its own autoincrement
 * _id, separate from the id column.
 */
package app.showres;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsania.utils.LogUtil;

public class ShowResDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "show_res.db";
    private static int DB_VERSION = 2;
    public static final String TABLE_NAME = "show_res";
    public static final String COL_ID = "id";
    public static final String COL_TYPE = "type";
    public static final String COL_SUBTYPE = "subtype";
    public static final String COL_GENDER = "gender";
    public static final String COL_KEY = "key";
    public static final String COL_CONTENT = "content";


    public ShowResDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Logs the same statement that is executed next.
        LogUtil.debug("syncRes", "CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COL_ID + " INTEGER,"
                + COL_TYPE + " INTEGER,"
                + COL_SUBTYPE + " INTEGER,"
                + COL_GENDER + " INTEGER,"
                + COL_KEY + " INTEGER,"
                + COL_CONTENT + " VARCHAR(200))");
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COL_ID + " INTEGER,"
                + COL_TYPE + " INTEGER,"
                + COL_SUBTYPE + " INTEGER,"
                + COL_GENDER + " INTEGER,"
                + COL_KEY + " INTEGER,"
                + COL_CONTENT + " VARCHAR(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade from a version other than the current one drops the table and recreates it,
        // so stored rows are lost. Going from 1 to 2, for example, rebuilds the table empty.
        if (oldVersion != DB_VERSION) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }

    }
}
