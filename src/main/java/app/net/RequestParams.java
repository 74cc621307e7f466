package app.net;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one BaseHttpRequest: named values, files to upload and an optional base JSON
 * object that the values are laid over.
 */
public class RequestParams {

    /** One file part of a multipart request. */
    public static class FileParam {
        public final String name;
        public final String path;
        public final String contentType;

        public FileParam(String name, String path, String contentType) {
            this.name = name;
            this.path = path;
            this.contentType = contentType;
        }
    }

    private final LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>();
    private final List<FileParam> files = new ArrayList<FileParam>();
    /** JSON text the request data starts from; the params are put over it. */
    private String baseData;

    public void put(String key, Object value) {
        paramMap.put(key, value);
    }

    public void putInt(String key, int value) {
        paramMap.put(key, value);
    }

    public void putString(String key, String value) {
        paramMap.put(key, value);
    }

    public void putObject(String key, Object value) {
        paramMap.put(key, value);
    }

    public void putValue(String key, Object value) {
        paramMap.put(key, value);
    }

    public void addParam(String key, Object value) {
        paramMap.put(key, value);
    }

    public void addTextParam(String key, String value) {
        paramMap.put(key, value);
    }

    public Object get(String key) {
        return paramMap.get(key);
    }

    public void addFile(String name, String path) {
        addFile(name, path, "application/octet-stream");
    }

    public void addFile(String name, String path, String contentType) {
        files.add(new FileParam(name, path, contentType));
    }

    /** The request data starts from this JSON object text. */
    public void setJsonBody(String json) {
        this.baseData = json;
    }

    public String getBaseData() {
        return baseData;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public List<FileParam> getFiles() {
        return files;
    }
}
