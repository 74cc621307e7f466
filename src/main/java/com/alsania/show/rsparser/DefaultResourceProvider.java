package com.alsania.show.rsparser;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsania.manager.ResourceApi;
import com.alsania.ui.ShowSelfApp;
import com.enmoli.themeservice.api.resolver.ResourceProvider;

import app.net.BaseHttpRequest;
import app.net.ResponseCallback;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client resources (configuration tables such as constants, grades, gifts): the tables
 * fetched from the backend (ResourceApi, v2/resource/...) and kept in a file, so the last set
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

        /** The tables by name, or null while nothing is loaded. */
        public Map<String, List<Map<String, Object>>> getDataLists() {
            return dataLists;
        }
    }

    private static final String FILE = "client_resources.json";
    private static final String PC_FILE = "pc_resources.json";
    private static final String MODE_PREFS = "resource_mode";

    private static DefaultResourceProvider instance;

    private final ResourceMap resourceMap = new ResourceMap();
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
        ResourceApi.getLatestResourceVersion(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                callBack.callBackVersion(versionOf(result));
            }
        });
    }

    public void getRsVersionAsync(GetVersionCallBack callBack) {
        getRsVersion(callBack);
    }

    public void getPCRsVersion(final GetVersionCallBack callBack) {
        ResourceApi.getResourceVersion(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                callBack.callBackVersion(versionOf(result));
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

    private static int versionOf(Object result) {
        if (result instanceof org.json.JSONObject) {
            org.json.JSONObject data = ((org.json.JSONObject) result).optJSONObject("data");
            if (data != null && data.has("version")) {
                return data.optInt("version", -1);
            }
        }
        return -1;
    }

    private void fetch(final boolean pc, final int version, final int from, final GetDataCallBack callBack) {
        ResponseCallback listing = new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                org.json.JSONObject data = result instanceof org.json.JSONObject
                        ? ((org.json.JSONObject) result).optJSONObject("data") : null;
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
        };
        if (pc) {
            ResourceApi.getResourceVersion(listing);
        } else {
            ResourceApi.getLatestResourceVersion(listing);
        }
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
            ResponseCallback answer = new ResponseCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    org.json.JSONObject data = result instanceof org.json.JSONObject
                            ? ((org.json.JSONObject) result).optJSONObject("data") : null;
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
            };
            if (pc) {
                ResourceApi.getResourceByVersion(table.optInt("id"), from, answer);
            } else {
                ResourceApi.getResource(table.optInt("id"), from, answer);
            }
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

    private void store(boolean pc, ResourceMap map, Map<String, List<Map<String, Object>>> tables, int version) {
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
            synchronized (map) {
                map.dataLists = tables;
                map.version = saved.getLongValue("version");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
