package com.alsania.show.rsparser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.ui.ShowSelfApp;
import com.enmoli.themeservice.api.resolver.ResourceProvider;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client resources (configuration tables such as constants, grades, gifts): the tables
 * fetched from the backend (the paths that ResourceApi names: v2/resource/version and
 * v2/resource/<id>, for the PC suite v2/pcsuiteservice/resource/...) and kept in a file, so the last set
 * loaded is there at the next start. The app's tables and the PC-suite tables are kept apart.
 * A table is a list of rows (maps); getResource answers a query on them, and getTable gives
 * the message resolver its templates and styles.
 */
public class DefaultResourceProvider implements ResourceProvider {

    public interface GetVersionCallBack {
        /** The backend's resource version, or -1 when it could not be had. */
        void callBackVersion(int version);
    }

    public interface GetDataCallBack {
        /** Called once the fetch is over, whether or not every table came. */
        void callBackData();
    }

    public interface GetModeCallBack {
        void callBackSuccess(String message);

        void callBackFail(String message);
    }

    /** A set of tables with the resource version it was loaded at. */
    public static class ResourceMap {
        private long version;
        private Map<String, List<Map<String, Object>>> dataLists;

        public long getVersion() {
            return version;
        }

        public void setVersion(Long version) {
            this.version = version == null ? 0 : version;
        }

        /**
         * The tables by name: for the app's tables none (an empty map) while nothing is loaded, as
         * the gift panel reads them; for the PC suite's null, which its sync reads as not loaded.
         */
        public Map<String, List<Map<String, Object>>> getDataLists() {
            return dataLists;
        }
    }

    private static final String FILE = "client_resources.json";
    private static final String PC_FILE = "pc_resources.json";
    private static final String MODE_PREFS = "resource_mode";
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    /** The "data" of a successful answer, or null when the call failed. Runs on the main thread. */
    private interface Answer {
        void onAnswer(org.json.JSONObject data);
    }

    /**
     * The columns whose rows hold a list of typed entries (table, column, entry class): readers
     * bind rows field by field (MessageDataParse), so such a list is kept as an ArrayList of the
     * entry class, as the bean's field is typed.
     */
    private static final Object[][] TYPED_LISTS = {
            {"treasureBoxes", "appearances", com.alsania.show.bean.box.BoxItemBean.Appearance.class},
    };

    private static DefaultResourceProvider instance;

    private final ResourceMap resourceMap = new ResourceMap();
    {
        resourceMap.dataLists = new HashMap<>();
    }
    private final ResourceMap pcresourceMap = new ResourceMap();

    public static synchronized DefaultResourceProvider getInstance() {
        if (instance == null) {
            instance = new DefaultResourceProvider();
        }
        return instance;
    }

    public ResourceMap getResourceMap() {
        return resourceMap;
    }

    public ResourceMap getPcresourceMap() {
        return pcresourceMap;
    }

    /** The rows of a table of the app's resources (the message resolver reads its templates here). */
    @Override
    public List<Map<String, Object>> getTable(String name) {
        Map<String, List<Map<String, Object>>> tables = resourceMap.getDataLists();
        return tables == null ? null : tables.get(name);
    }

    /** Loads the stored tables and returns their version (0 when none are stored). */
    public int refreshAndgetVersion() {
        load(resourceMap, FILE);
        return (int) resourceMap.getVersion();
    }

    public int refreshAndgetPCVersion() {
        load(pcresourceMap, PC_FILE);
        return (int) pcresourceMap.getVersion();
    }

    public void getRsVersion(final GetVersionCallBack callBack) {
        request(versionPath(false), null, new Answer() {
            @Override
            public void onAnswer(org.json.JSONObject data) {
                callBack.callBackVersion(versionOf(data));
            }
        });
    }

    public void getRsVersionAsync(GetVersionCallBack callBack) {
        getRsVersion(callBack);
    }

    public void getPCRsVersion(final GetVersionCallBack callBack) {
        request(versionPath(true), null, new Answer() {
            @Override
            public void onAnswer(org.json.JSONObject data) {
                callBack.callBackVersion(versionOf(data));
            }
        });
    }

    /**
     * Fetches the tables changed after version {@code from} (all of them when it is 0) and stores
     * the set as {@code version}. A table that comes without rows keeps the rows it had.
     */
    public void getRsData(int version, int from, GetDataCallBack callBack) {
        fetch(false, version, from, callBack);
    }

    public void getRsDataAsync(int version, int from, GetDataCallBack callBack) {
        getRsData(version, from, callBack);
    }

    public void getPCRsData(int version, int from, GetDataCallBack callBack) {
        fetch(true, version, from, callBack);
    }

    /**
     * Keeps the chosen resource mode (1 dark, 0 light); the caller then reloads the tables.
     */
    public void switchRsModeAsync(int mode, GetModeCallBack callBack) {
        boolean saved = ShowSelfApp.getAppContext().getSharedPreferences(MODE_PREFS, Context.MODE_PRIVATE)
                .edit().putInt("mode", mode).commit();
        if (saved) {
            callBack.callBackSuccess("");
        } else {
            callBack.callBackFail("");
        }
    }

    /**
     * Answers a query {"res": table, "cons": {column: value, ...}, "property": column}: the
     * property of the first row of the table whose columns equal the given values (compared as
     * text), or null when there is none.
     */
    public Object getResource(String message) {
        JSONObject query = JSON.parseObject(message);
        Map<String, List<Map<String, Object>>> tables = resourceMap.getDataLists();
        if (query == null || tables == null) {
            return null;
        }
        List<Map<String, Object>> rows = tables.get(query.getString("res"));
        if (rows == null) {
            return null;
        }
        JSONObject cons = query.getJSONObject("cons");
        for (Map<String, Object> row : rows) {
            if (matches(row, cons)) {
                return row.get(query.getString("property"));
            }
        }
        return null;
    }

    private static boolean matches(Map<String, Object> row, JSONObject cons) {
        if (cons == null) {
            return true;
        }
        for (Map.Entry<String, Object> con : cons.entrySet()) {
            Object value = row.get(con.getKey());
            if (value == null || !String.valueOf(value).equals(String.valueOf(con.getValue()))) {
                return false;
            }
        }
        return true;
    }

    private static int versionOf(org.json.JSONObject data) {
        return data != null && data.has("version") ? data.optInt("version", -1) : -1;
    }

    private static String versionPath(boolean pc) {
        return pc ? "v2/pcsuiteservice/resource/version" : "v2/resource/version";
    }

    /**
     * Posts {"data": {common parameters}} to the backend path with the query, on the network
     * thread, and hands the answer's "data" (null on failure) to the main thread.
     */
    private static void request(final String path, final Map<String, Object> query, final Answer answer) {
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                org.json.JSONObject data = null;
                HttpURLConnection connection = null;
                try {
                    org.json.JSONObject common = new org.json.JSONObject();
                    NetManager.getInstance().addCommonParams(common, true, true, true, ShowSelfApp.getAppContext());
                    byte[] body = new org.json.JSONObject().put("data", common).toString()
                            .getBytes(StandardCharsets.UTF_8);
                    connection = (HttpURLConnection) new URL(NetManager.getInstance().buildUrl(path, query))
                            .openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        org.json.JSONObject reply = new org.json.JSONObject(
                                new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8));
                        if (reply.optInt(NetKeys.KEY_CODE, -1) == 0) {
                            data = reply.optJSONObject("data");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final org.json.JSONObject result = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(result);
                    }
                });
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void fetch(final boolean pc, final int version, final int from, final GetDataCallBack callBack) {
        request(versionPath(pc), null, new Answer() {
            @Override
            public void onAnswer(org.json.JSONObject data) {
                JSONArray resources = data == null ? null : data.optJSONArray("resources");
                if (resources == null) {
                    callBack.callBackData();
                    return;
                }
                List<org.json.JSONObject> changed = new ArrayList<>();
                for (int i = 0; i < resources.length(); i++) {
                    org.json.JSONObject entry = resources.optJSONObject(i);
                    if (entry != null && (from == 0 || entry.optInt("version") > from)) {
                        changed.add(entry);
                    }
                }
                fetchTables(pc, changed, version, from, callBack);
            }
        });
    }

    private void fetchTables(final boolean pc, final List<org.json.JSONObject> tables, final int version,
                             final int from, final GetDataCallBack callBack) {
        final ResourceMap map = pc ? pcresourceMap : resourceMap;
        final Map<String, List<Map<String, Object>>> loaded = new HashMap<>();
        if (map.getDataLists() != null && from != 0) {
            loaded.putAll(map.getDataLists());
        }
        if (tables.isEmpty()) {
            store(pc, map, loaded, version);
            callBack.callBackData();
            return;
        }
        final int[] pending = {tables.size()};
        final boolean[] failed = {false};
        for (final org.json.JSONObject table : tables) {
            Map<String, Object> query = new HashMap<>();
            query.put("version", from);
            if (!pc) {
                query.put("t", "Android");
            }
            String path = String.format(pc ? "v2/pcsuiteservice/resource/%s" : "v2/resource/%s",
                    "" + table.optInt("id"));
            request(path, query, new Answer() {
                @Override
                public void onAnswer(org.json.JSONObject data) {
                    JSONArray rows = data == null ? null : data.optJSONArray("rows");
                    if (rows == null) {
                        failed[0] = true;
                    } else if (rows.length() > 0 || from == 0) {
                        loaded.put(table.optString("name"), rowsOf(rows));
                    }
                    if (--pending[0] == 0) {
                        if (!failed[0]) {
                            store(pc, map, loaded, version);
                        }
                        callBack.callBackData();
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rowsOf(JSONArray rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object row : JSON.parseArray(rows.toString())) {
            if (row instanceof Map) {
                list.add((Map<String, Object>) row);
            }
        }
        return list;
    }

    /** Turns each typed list column of the tables (TYPED_LISTS) into an ArrayList of its entry class. */
    private static void typeLists(Map<String, List<Map<String, Object>>> tables) {
        for (Object[] typed : TYPED_LISTS) {
            List<Map<String, Object>> rows = tables.get(typed[0]);
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object list = rows.get(i).get(typed[1]);
                if (list != null && !(list instanceof ArrayList)) {
                    rows.get(i).put((String) typed[1],
                            new ArrayList<>(JSON.parseArray(JSON.toJSONString(list), (Class<?>) typed[2])));
                }
            }
        }
    }

    private void store(boolean pc, ResourceMap map, Map<String, List<Map<String, Object>>> tables, int version) {
        typeLists(tables);
        synchronized (map) {
            map.dataLists = tables;
            map.version = version;
        }
        JSONObject saved = new JSONObject();
        saved.put("version", version);
        saved.put("dataLists", tables);
        File file = new File(ShowSelfApp.getAppContext().getFilesDir(), pc ? PC_FILE : FILE);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(saved.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private static void load(ResourceMap map, String name) {
        File file = new File(ShowSelfApp.getAppContext().getFilesDir(), name);
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject saved = JSON.parseObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            Map<String, List<Map<String, Object>>> tables = new HashMap<>();
            JSONObject lists = saved.getJSONObject("dataLists");
            if (lists != null) {
                for (String table : lists.keySet()) {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Object row : lists.getJSONArray(table)) {
                        if (row instanceof Map) {
                            rows.add((Map<String, Object>) row);
                        }
                    }
                    tables.put(table, rows);
                }
            }
            typeLists(tables);
            synchronized (map) {
                map.dataLists = tables;
                map.version = saved.getLongValue("version");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
