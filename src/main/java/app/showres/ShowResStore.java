/*
 * Writes ShowResInfo records into the show_res table through ShowResDbHelper, either one at a time
 * or as a batch inside one transaction.
 */
package app.showres;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.show.bean.ShowResInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;

/**
 * ShowResInfo 操作中心。
 */
public class ShowResStore {

    private ShowResDbHelper dbHelper = null;

    public ShowResStore() {
        dbHelper = new ShowResDbHelper(ShowSelfApp.getInstance().getApplicationContext());
    }


    /**
     * Maps each model field to the column of the same meaning.
     */
    public synchronized void insert(ShowResInfo  model)
    {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ShowResDbHelper.COL_ID, model.id);
        values.put(ShowResDbHelper.COL_TYPE, model.type);
        values.put(ShowResDbHelper.COL_SUBTYPE, model.subType);
        values.put(ShowResDbHelper.COL_GENDER, model.gender);
        values.put(ShowResDbHelper.COL_KEY, model.key);
        values.put(ShowResDbHelper.COL_CONTENT, model.content);

        db.insert(ShowResDbHelper.TABLE_NAME, null, values);
    }

    //初始化批量入库
    public synchronized void insertAll(ArrayList<ShowResInfo> showResInfos)
    {
        // All inserts share this handle and one transaction. insert is synchronized too, and the
        // lock is reentrant, which lets the batch call it. The database is closed afterwards, so a
        // later call reopens it through getWritableDatabase.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        for (ShowResInfo info : showResInfos)
        {
            insert(info);
        }
        db.setTransactionSuccessful();

        db.endTransaction();
        db.close();
    }
}
