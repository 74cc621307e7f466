/*
 * Loads show resources from the in-process test backend over HTTP and maps each entry of data.rows
 * into a ShowResInfo. It stores the list with ShowResStore.insertAll, then reads the table
 * directly through ShowResDbHelper to check what was written.
 */
package app.showres;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.net.http.DownloadHttpClient;
import com.alsania.show.bean.ShowResInfo;
import com.talritix.backend.TestBackend;

import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowResStoreTest {

    @Test
    public void storesTheBackendsShowResourcesAndReadsThemBack() throws Exception {
        TestBackend.start();
        DownloadHttpClient client = new DownloadHttpClient();
        // The resource list is fetched from the path v2/resource/2 under the backend's API base.
        client.setUrl(TestBackend.apiUrl() + "v2/resource/2");
        Response response = client.execute();
        // getJSONObject and getJSONArray throw JSONException when data or rows is absent, which
        // fails the test before anything is stored.
        JSONArray rows = new JSONObject(response.body().string()).getJSONObject("data").getJSONArray("rows");
        ArrayList<ShowResInfo> infos = new ArrayList<ShowResInfo>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ShowResInfo info = new ShowResInfo();
            info.id = row.getInt("id");
            info.type = row.getInt("type");
            // The JSON field is spelled subtype, while the bean field is subType.
            info.subType = row.getInt("subtype");
            info.gender = row.getInt("gender");
            info.key = row.getString("key");
            info.content = row.getString("content");
            infos.add(info);
        }

        new ShowResStore().insertAll(infos);

        SQLiteDatabase db = new ShowResDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The rows are ordered by COL_ID, so position 1 is the second-smallest id, which the next
        // assertion expects to be 2.
        Cursor c = db.query(ShowResDbHelper.TABLE_NAME, null, null, null, null, null, ShowResDbHelper.COL_ID);
        assertEquals(3, c.getCount());
        c.moveToPosition(1);
        assertEquals(2, c.getInt(c.getColumnIndex(ShowResDbHelper.COL_ID)));
        assertEquals(1, c.getInt(c.getColumnIndex(ShowResDbHelper.COL_SUBTYPE)));
        assertEquals(1, c.getInt(c.getColumnIndex(ShowResDbHelper.COL_GENDER)));
        // key is taken from the JSON as a string but read back with getInt; SQLite's cursor
        // converts a numeric text value such as "2" to the integer 2.
        assertEquals(2, c.getInt(c.getColumnIndex(ShowResDbHelper.COL_KEY)));
        assertEquals("关注主播不迷路", c.getString(c.getColumnIndex(ShowResDbHelper.COL_CONTENT)));
        c.close();
        db.close();
    }
}
