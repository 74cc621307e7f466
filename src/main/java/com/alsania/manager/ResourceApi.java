/*
 * Static helpers for fetching resource bundles and related data over HTTP. JSON resource calls
 * build their URL through NetManager and go through execute, which posts asynchronously with the
 * app context. Download helpers set up a new DownloadHttpClient with caching off and one timeout
 * for connect, read and write, then either enqueue it with a stream callback or call execute and
 * use the Response directly. loadRecords instead queues a RequestTask2 on the activity, and
 * updateBgSwitch posts a form parameter with postSync.
 */
package com.alsania.manager;

import android.os.Handler;

import com.alsania.domain.FansRankResponse;
import com.alsania.net.NetManager;
import com.alsania.net.http.DownloadHttpClient;
import com.alsania.net.http.StreamCallback;
import com.alsania.service.RequestTask2;
import com.alsania.ui.ShowSelfApp;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import com.alsania.ui.BaseActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceApi {
    /**
     * timeout is used as the connect, read and write timeout alike.
     */
    public static void requestStream(String url,int timeout,StreamCallback callback){
        // A new client for each call, so settings never carry over between requests.
        DownloadHttpClient httpClient = new DownloadHttpClient();
        httpClient.setUseCache(false);
        httpClient.setConnectTimeout(timeout);
        httpClient.setReturnType(DownloadHttpClient.RETURN_TYPE_STREAM);
        httpClient.setReadTimeout(timeout);
        httpClient.setWriteTimeout(timeout);
        httpClient.setUrl(url);
        httpClient.enqueue(callback);
    }
    /**
     * 根据编号获取对应的资源
     */
    public static void getResourceByVersion(int resourceId, int version,ResponseCallback callback) {
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        Map<String,Object> body = new HashMap<>();
        body.put("version",version);
        // The resource id becomes a path segment, e.g. 12 gives "v2/pcsuiteservice/resource/12",
        // and the version map is handed to buildUrl with it; RequestParams stays empty.
        execute(NetManager.getInstance().buildUrl(String.format("v2/pcsuiteservice/resource/%s", "" + resourceId), body),params,options,callback);
    }


    /**
     * 获取资源bundle的版本
     */
    public static void getResourceVersion(ResponseCallback callback) {
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        execute(NetManager.getInstance().getUrl("v2/pcsuiteservice/resource/version"), params,options,callback);
    }

    /**
     * 根据编号获取对应的资源
     */
    public static void getResource(int resourceId, int version,ResponseCallback callback) {
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        Map<String,Object> body = new HashMap<>();
        body.put("version",version);
        // Same shape as getResourceByVersion, but on the v2/resource path and with an extra t
        // entry of "Android".
        body.put("t","Android");
        execute(NetManager.getInstance().buildUrl(String.format("v2/resource/%s", "" + resourceId), body),params,options,callback);
    }


    /**
     * 获取资源版本
     */
    public static void getLatestResourceVersion(ResponseCallback callback) {
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        execute(NetManager.getInstance().getUrl("v2/resource/version"), params,options,callback);
    }

    /**
     * The type argument is sent as subcategory, while the type key itself, like city, is always 0;
     * startindex and recordnum select the page of records.
     */
    public static void loadRecords(BaseActivity context, int type,int startIndex,int recordnum,int category , Handler handler,String refresh_type) {
        final HashMap<Object, Object> dataSource  = new HashMap<Object, Object>();
        dataSource.put("startindex", startIndex);
        dataSource.put("recordnum", recordnum);
        dataSource.put("category",category );
        dataSource.put("subcategory", type);
        dataSource.put("city",0);
        dataSource.put("type",0);
        dataSource.put("refresh_type",refresh_type);
        // Results come back through the handler passed to addTask, not through a callback.
        RequestTask2 task2 = new RequestTask2(1002, dataSource);
        // 添加执行的任务
        context.addTask(task2, ShowSelfApp.getAppContext(), handler);
    }

    private static void execute(String uri, RequestParams params,RequestOptions options,ResponseCallback callback){
        BaseHttpRequest request = new BaseHttpRequest(uri,params,options, ShowSelfApp.getAppContext());
        request.postAsync(callback);
    }

    // 更新 bgswitch 开关
    public static void updateBgSwitch(int status, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("bgswitch",status);
        // Unlike the JSON calls, this resolves a script path through BaseHttpRequest, parses into
        // a FansRankResponse entity and uses postSync rather than postAsync.
        String uri = BaseHttpRequest.resolveUrl("serv_update_bgswitch.php", 0);
        FansRankResponse entity = new FansRankResponse();
        BaseHttpRequest request = new BaseHttpRequest(uri,params,entity, ShowSelfApp.getAppContext());
        request.postSync(callback);
    }

    /**
     * 获取下载内容的输入流，失败时返回 null
     */
    public static InputStream openStream(String url, int timeout) {
        DownloadHttpClient httpClient = new DownloadHttpClient();
        httpClient.setUseCache(false);
        httpClient.setConnectTimeout(timeout);
        // 设置读取超时时间
        httpClient.setReadTimeout(timeout);
        httpClient.setWriteTimeout(timeout);
        httpClient.setUrl(url);
        // Uses execute() instead of enqueue(), then reads the returned Response directly.
        Response response = httpClient.execute();
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    // On success the caller owns the returned stream and must close it; closing it
                    // closes the response body.
                    return body.byteStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on a null response, an unsuccessful status, a missing body or a failed
        // byteStream call; the body is closed before null is returned.
        if (response != null && response.body() != null) {
            response.body().close();
        }
        return null;
    }

    public static Response fetch(String url, int timeout) {
        DownloadHttpClient httpClient = new DownloadHttpClient();
        httpClient.setUseCache(false);
        httpClient.setConnectTimeout(timeout);
        // 设置读取超时时间
        httpClient.setReadTimeout(timeout);
        httpClient.setWriteTimeout(timeout);
        httpClient.setUrl(url);
        // May return null or an unsuccessful response; the caller must close the body of any
        // Response it gets.
        return httpClient.execute();
    }
}
