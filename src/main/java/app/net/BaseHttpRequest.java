/*
 * Sends HTTP requests in four shapes (a plain multipart form, a JSON body, a multipart body
 * carrying one encrypted JSON part, and a GET) through one shared AsyncHttpClient, and turns each
 * reply into a result for a ResponseCallback. Each path checks connectivity first, then builds and
 * usually signs the request. On success, a body that lacks the text "status" is decrypted before
 * processResponse parses it with the RequestOptions, runs the onResponseParsed hook and reports
 * the status. Failures and offline cases become a network-error JSON that mostly takes the same
 * processResponse path. Results reach the listener through dispatchResult, which posts to the
 * chosen Handler, or through an RxJava emitter captured by a lifecycle-bound call; these fields
 * are overwritten by each call.
 */
package app.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alsania.domain.AppSettings;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.LogUtil;
import com.alsania.utils.UrlSigner;
import com.alsania.utils.Utils;
import com.alsania.utils.XmppManager;
import com.alsania.utils.lifecycle.LifecycleProvider;
import com.talritix.ui.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.TextHttpResponseHandler;

import app.core.common.GlobalParams;
import app.core.crypto.DataCipher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base HTTP request handler.
 *
 * Sends JSON, multipart/form-data and GET requests and parses the responses.
 *
 * Protocol:
 * - The multipart JSON request sends its data encrypted in the "jsonstr" part: { "data": {...} }
 * - Responses without a "status" field are encrypted and are decrypted before parsing
 */
public class BaseHttpRequest {

    /**
     * Replaced by its signed form in the multipart and GET paths before sending, so the callbacks'
     * log lines show the signed URL.
     */
    protected String url;
    protected RequestParams params;
    /**
     * Its parseResponse turns the raw or decrypted body, or an error JSON built here, into the
     * result object handed to the listener.
     */
    protected RequestOptions parser;
    protected Context context;
    protected ResponseCallback listener;

    /**
     * Bound to the main looper; used whenever no other callback handler is supplied, so results
     * reach the listener on the UI thread by default.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by every request method before any result can be dispatched; dispatchResult does nothing
     * while it is null.
     */
    private Handler callbackHandler;
    /**
     * Captured only inside Observable.create by the lifecycle-bound methods; once set,
     * dispatchResult emits results into that stream instead of calling the listener directly.
     */
    private ObservableEmitter emitter;
    /**
     * One client shared by all instances, created lazily in getClient under the class lock.
     */
    static AsyncHttpClient client;

    public BaseHttpRequest(String url, RequestParams p, RequestOptions rp, Context context) {
        this.url = url;
        this.params = p;
        this.parser = rp;
        this.context = context;
    }

    // ==================== POST with Multipart/Form ====================

    public final boolean postForm(ResponseCallback listener) {
        return postFormWithHandler(listener, mainHandler);
    }

    /**
     * A null handler falls back to the main handler. Returns false when offline or when no entity
     * was built; in both cases the listener still gets a result posted through the handler.
     */
    public final boolean postFormWithHandler(ResponseCallback listener, Handler callbackHandler) {
        this.listener = listener;
        if (callbackHandler != null) {
            this.callbackHandler = callbackHandler;
        } else {
            this.callbackHandler = mainHandler;
        }

        // The offline check runs before any building, so no signing or file access happens without
        // a network; the status JSON it returns is parsed like a server reply.
        String errorResult = checkConnectivity();
        if (errorResult != null) {
            dispatchResult(processResponse(errorResult));
            return false;
        }

        // The signature is computed over the wrapped JSON from buildJsonData, which includes the
        // common params, while the form body below carries only the raw parameter map as separate
        // fields.
        String jsonData = buildJsonData(params);
        url = UrlSigner.signUrlWithData(url, jsonData);

        HttpEntity entity = buildMultipartEntity(url, params);
        if (entity != null) {
            getClient(context).post(context, url, entity, "multipart/form-data", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String body) {
                    // A reply without the substring "status" anywhere is treated as encrypted and
                    // decrypted with the app cipher key. A decryption error leaves the body null,
                    // and that null is what the parser receives.
                    if (body != null && !body.contains("status")) {
                        try {
                            body = DataCipher.decrypt(body, Utils.getCipherKey());
                        } catch (Exception e) {
                            body = null;
                        }
                    }
                    Object result = processResponse(body);
                    LogUtil.warn("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + body);
                    notifyResult(BaseHttpRequest.this, result);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String body, Throwable e) {
                    LogUtil.debug("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + body);
                    // The server's failure body is only logged; the result comes from the generic
                    // network-error JSON via handleFailure.
                    Object result = handleFailure(body);
                    notifyResult(BaseHttpRequest.this, result);
                }
            });
            return true;
        } else {
            Object result = handleFailure(null);
            dispatchResult(result);
            return false;
        }
    }

    // ==================== POST with JSON body ====================

    public final boolean postJson(ResponseCallback listener) {
        // Always delivers on the main handler; no variant of this method takes a handler.
        this.listener = listener;
        this.callbackHandler = mainHandler;

        String errorResult = checkConnectivity();
        if (errorResult != null) {
            dispatchResult(processResponse(errorResult));
            return false;
        }

        // Sends the same { "data": {...} } JSON as the multipart path, but as a plaintext request
        // body and without URL signing.
        HttpEntity entity = buildJsonEntity(url, params);
        if (entity != null) {
            getClient(context).post(context, url, entity, "application/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String body) {
                    LogUtil.warn("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + body);
                    if (body != null && !body.contains("status")) {
                        try {
                            body = DataCipher.decrypt(body, Utils.getCipherKey());
                        } catch (Exception e) {
                            body = null;
                        }
                    }
                    Object result = processResponse(body);
                    notifyResult(BaseHttpRequest.this, result);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String body, Throwable e) {
                    LogUtil.debug("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + body);
                    Object result = handleFailure(body);
                    notifyResult(BaseHttpRequest.this, result);
                }
            });
            return true;
        } else {
            // Here the network-error JSON string itself is delivered as the result, without
            // processResponse, so the listener gets a String and neither the parser nor status
            // reporting runs.
            Object result = getNetworkErrorString();
            dispatchResult(result);
            return false;
        }
    }

    // ==================== Multipart with encrypted JSON ====================

    public final void postSync(ResponseCallback listener) {
        postWithSchedulerAndHandler(null, listener, mainHandler);
    }

    public final void postWithScheduler(LifecycleProvider lifecycleProvider, ResponseCallback listener) {
        postWithSchedulerAndHandler(lifecycleProvider, listener, mainHandler);
    }

    /**
     * With a lifecycle provider, the request runs inside an Observable composed with
     * provider.lifecycle(), and results arrive through onNext. Without one, postMultipartJson is
     * called directly. Observable.create runs its body only on subscription, so the request starts
     * at subscribe below.
     */
    public final void postWithSchedulerAndHandler(LifecycleProvider lifecycleProvider,
            ResponseCallback listener, Handler callbackHandler) {
        if (lifecycleProvider != null) {
            Observable observable = Observable.create(emitter -> {
                // Stored before the request starts, because dispatchResult reads the field when
                // its posted runnable runs; this routes even an immediate offline result into the
                // stream.
                BaseHttpRequest.this.emitter = emitter;
                postMultipartJson(listener, callbackHandler);
            });
            observable.compose(lifecycleProvider.lifecycle())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object result) {
                            // The listener field was assigned inside postMultipartJson during
                            // subscription, so it is set by the time a posted result is emitted.
                            BaseHttpRequest.this.listener.onRequestFinish(BaseHttpRequest.this, result);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Stream errors are reported as the generic network error, parsed
                            // through processResponse like a failed request.
                            Object result = handleFailure(null);
                            BaseHttpRequest.this.listener.onRequestFinish(BaseHttpRequest.this, result);
                        }
                    });
        } else {
            postMultipartJson(listener, callbackHandler);
        }
    }

    /**
     * Sends the encrypted JSON as the "jsonstr" part plus any files, after signing the URL over
     * the plaintext JSON. Returns false when offline or when the body could not be built.
     */
    private final boolean postMultipartJson(ResponseCallback listener, Handler callbackHandler) {
        this.listener = listener;
        if (callbackHandler != null) {
            this.callbackHandler = callbackHandler;
        } else {
            this.callbackHandler = mainHandler;
        }

        String errorResult = checkConnectivity();
        if (errorResult != null) {
            dispatchResult(processResponse(errorResult));
            return false;
        }

        String jsonData = buildJsonData(params);
        url = UrlSigner.signUrlWithData(url, jsonData);

        // A null entity covers a JSON error, a cipher error and any missing or empty file; the
        // listener then gets the network-error JSON string as a plain result.
        MultipartEntity entity = buildMultipartBody(url, params);
        if (entity != null) {
            getClient(context).post(context, url, entity, "application/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String body) {
                    LogUtil.debug("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + body);
                    if (body != null && !body.contains("status")) {
                        try {
                            body = DataCipher.decrypt(body, Utils.getCipherKey());
                        } catch (Exception e) {
                            body = null;
                        }
                    }
                    Object result = processResponse(body);
                    notifyResult(BaseHttpRequest.this, result);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String body, Throwable e) {
                    LogUtil.debug("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + body);
                    Object result = handleFailure(body);
                    notifyResult(BaseHttpRequest.this, result);
                }
            });
            return true;
        } else {
            Object result = getNetworkErrorString();
            dispatchResult(result);
            return false;
        }
    }

    // ==================== GET Request ====================

    public final void postAsync(ResponseCallback listener) {
        postAsyncWithScheduler(null, listener);
    }

    /**
     * Same lifecycle wiring as postWithSchedulerAndHandler, but it runs a GET and always delivers
     * on the main handler.
     */
    public final void postAsyncWithScheduler(LifecycleProvider lifecycleProvider, ResponseCallback listener) {
        if (lifecycleProvider != null) {
            Observable observable = Observable.create(emitter -> {
                BaseHttpRequest.this.emitter = emitter;
                getAsync(listener);
            });
            observable.compose(lifecycleProvider.lifecycle())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object result) {
                            BaseHttpRequest.this.listener.onRequestFinish(BaseHttpRequest.this, result);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Object result = handleFailure(null);
                            BaseHttpRequest.this.listener.onRequestFinish(BaseHttpRequest.this, result);
                        }
                    });
        } else {
            getAsync(listener);
        }
    }

    /**
     * Returns true whenever the connectivity check passes, since a GET has no body to build that
     * could fail.
     */
    private final boolean getAsync(ResponseCallback listener) {
        this.listener = listener;
        this.callbackHandler = mainHandler;

        String errorResult = checkConnectivity();
        if (errorResult != null) {
            dispatchResult(processResponse(errorResult));
            return false;
        }

        // Signed without payload data, because a GET carries no JSON.
        url = UrlSigner.signUrl(url);

        getClient(context).get(context, url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                LogUtil.debug("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + body);
                if (body != null && !body.contains("status")) {
                    try {
                        body = DataCipher.decrypt(body, Utils.getCipherKey());
                    } catch (Exception e) {
                        body = null;
                    }
                }
                Object result = processResponse(body);
                notifyResult(BaseHttpRequest.this, result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable e) {
                LogUtil.debug("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + body);
                Object result = handleFailure(body);
                notifyResult(BaseHttpRequest.this, result);
            }
        });

        return true;
    }

    // ==================== Helper methods ====================

    /**
     * Build the JSON data string.
     * Output format: { "data": { ...common params..., ...request params... } }
     */
    private String buildJsonData(RequestParams params) {
        // Starts from the base data when present, adds the common params, then the request map,
        // and wraps the result under "data". For params {"page": 2} the output is {"data":
        // {...base and common fields..., "page": 2}}. Returns null on any JSONException.
        JSONObject root = new JSONObject();
        String json = null;

        try {
            JSONObject data;
            if (params.getBaseData() != null) {
                data = new JSONObject(params.getBaseData());
            } else {
                data = new JSONObject();
            }
            NetManager.getInstance().addCommonParams(data, true, true, true, context);
            // Request params are put last, so on a duplicate key they replace an earlier base or
            // common value; entries with a null key or value are skipped.
            for (Map.Entry<String, Object> entry : params.getParamMap().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    data.put(key, value);
                }
            }
            root.put("data", data);
            json = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Build JSON body as String entity for JSON post requests.
     * Output format: { "data": { ...common params..., ...request params... } }
     */
    private HttpEntity buildJsonEntity(String url, RequestParams params) {
        // Builds the same payload as buildJsonData, then wraps it as a UTF-8 string entity with an
        // application/json content type; returns null when either step fails.
        JSONObject root = new JSONObject();
        String jsonStr = null;

        try {
            JSONObject data;
            if (params.getBaseData() != null) {
                data = new JSONObject(params.getBaseData());
            } else {
                data = new JSONObject();
            }
            NetManager.getInstance().addCommonParams(data, true, true, true, context);
            for (Map.Entry<String, Object> entry : params.getParamMap().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    data.put(key, value);
                }
            }
            root.put("data", data);
            jsonStr = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonStr == null) {
            return null;
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonStr, "UTF-8");
            entity.setContentType("application/json");
        } catch (Exception e) {
            return null;
        }

        return entity;
    }

    /**
     * Build multipart body for file upload requests.
     * Output format: { "jsonstr": "encrypted-json" }, plus file parts
     */
    private MultipartEntity buildMultipartBody(String url, RequestParams params) {
        // Builds the same JSON as buildJsonData and encrypts the whole string with the app cipher
        // key. It sends that string as the single "jsonstr" text part, followed by one part per
        // file.
        JSONObject root = new JSONObject();
        String encrypted = null;

        try {
            JSONObject data;
            if (params.getBaseData() != null) {
                data = new JSONObject(params.getBaseData());
            } else {
                data = new JSONObject();
            }
            NetManager.getInstance().addCommonParams(data, true, true, true, context);
            for (Map.Entry<String, Object> entry : params.getParamMap().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    data.put(key, value);
                }
            }
            root.put("data", data);
            encrypted = root.toString();
            LogUtil.debug("EnBaseHttpRequest--dataJson", encrypted);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (encrypted == null) {
            return null;
        }

        // A cipher failure returns null, so the caller reports a network error and nothing is
        // sent.
        try {
            encrypted = DataCipher.encrypt(encrypted, Utils.getCipherKey());
        } catch (Exception e) {
            return null;
        }

        MultipartEntity entity = new MultipartEntity();
        try {
            StringBody stringBody = new StringBody(encrypted, Charset.forName("UTF-8"));
            entity.addPart("jsonstr", stringBody);
            LogUtil.info("EnBaseHttpRequest", "Request Url: " + url + "\n------ Body :\n" + encrypted);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // File parts here are built without the FileParam's contentType, unlike in
        // buildMultipartEntity.
        for (RequestParams.FileParam fp : this.params.getFiles()) {
            File file = new File(fp.path);
            if (file.exists() && file.length() > 0) {
                FileBody fileBody = new FileBody(file);
                entity.addPart(fp.name, fileBody);
            } else {
                // A missing or empty file fails the whole request
                return null;
            }
        }

        return entity;
    }

    /**
     * Build multipart form entity where each param becomes a separate form field
     * (not wrapped in { "data": ... }). Used by postForm.
     */
    private HttpEntity buildMultipartEntity(String url, RequestParams params) {
        // Each non-null param becomes its own UTF-8 text field. No "data" wrapper, base data,
        // common params or encryption is added. File parts follow, carrying their declared content
        // types.
        MultipartEntity entity = new MultipartEntity();

        for (Map.Entry<String, Object> entry : params.getParamMap().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key == null) {
                continue;
            }
            if (value != null) {
                try {
                    // Values are converted to their String form, so values of any type are
                    // sent as text.
                    StringBody stringBody = new StringBody(String.valueOf(value), Charset.forName("UTF-8"));
                    entity.addPart(key, stringBody);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Unlike buildMultipartBody, a missing or empty file is left out silently and the rest of
        // the request is still sent.
        for (RequestParams.FileParam fp : params.getFiles()) {
            File file = new File(fp.path);
            if (file.exists() && file.length() > 0) {
                FileBody fileBody = new FileBody(file, fp.contentType);
                entity.addPart(fp.name, fileBody);
            }
        }

        return entity;
    }

    /**
     * Hook for subclasses, called with each parsed result before reportStatus; the default does
     * nothing.
     */
    protected void onResponseParsed(Object result) {
    }

    /**
     * Hands a status map to NetManager.handleStatus. A null result is first replaced by the
     * network-error JSON. For a JSONObject, the map is built from the top-level "statuscode"
     * (default -1) and "message". A HashMap is passed as is, and any other type leaves the map
     * null.
     */
    public final void reportStatus(Object result) {
        if (result == null) {
            result = buildNetworkErrorJson();
        }

        HashMap<String, Object> statusMap = null;
        if (result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            HashMap<String, Object> parsedMap = new HashMap<>();

            try {
                int statuscode = json.optInt("statuscode", -1);
                // If "message" is absent, getString throws; the exception is only printed and
                // handleStatus receives null.
                String message = json.getString("message");
                parsedMap.put(NetKeys.KEY_CODE, statuscode);
                parsedMap.put(NetKeys.KEY_MESSAGE, message);
                statusMap = parsedMap;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (result instanceof HashMap) {
            statusMap = (HashMap<String, Object>) result;
        }

        NetManager.getInstance().handleStatus(statusMap, context);
    }

    public RequestParams getParams() {
        return params;
    }

    /**
     * A method of 1 selects NetManager's secondary URL form; every other value gets the default
     * form.
     */
    public static String resolveUrl(String url, int method) {
        if (method == 1) {
            return NetManager.getInstance().getSecondaryUrl(url);
        }
        return NetManager.getInstance().getDefaultUrl(url);
    }

    /**
     * Synchronized so that concurrent first calls create only one client; creation errors are only
     * printed.
     */
    public static synchronized AsyncHttpClient getClient(Context context) {
        if (client == null) {
            try {
                client = new AsyncHttpClient(false, 80, 443);
                // Timeouts are read once, at creation, in seconds and converted to milliseconds
                // (30 s gives 30000 ms). Later settings changes do not reach the existing client.
                client.setConnectTimeout(AppSettings.getInstance().getTimeoutSeconds() * 1000);
                client.setResponseTimeout(AppSettings.getInstance().getTimeoutSeconds() * 1000);
                client.setSSLSocketFactory(new MySSLSocketFactory(MySSLSocketFactory.getKeystore()));
                // The user agent joins XmppManager.resource, the Android release and the device
                // model with underscores.
                client.setUserAgent(XmppManager.resource + "_" + Build.VERSION.RELEASE + "_"
                        + Build.MODEL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on every call, not only at creation, so global headers added after the client was
        // built still reach later requests.
        applyGlobalHeaders();
        return client;
    }

    private static void applyGlobalHeaders() {
        HashMap<String, String> headers = GlobalParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                client.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns the parsed generic network-error result whatever body is given.
     */
    private Object handleFailure(String body) {
        return processResponse(getNetworkErrorString());
    }

    /**
     * Each parsed result passes through here. The body goes to Utils.checkResponse and
     * GlobalParams.handleResponse, then to the parser, the onResponseParsed hook and reportStatus,
     * in that order. The parsed object is returned for dispatch.
     */
    private Object processResponse(String body) {
        Utils.checkResponse(body);
        GlobalParams.handleResponse(body);

        Object result = parser.parseResponse(body);
        onResponseParsed(result);
        reportStatus(result);

        return result;
    }

    /**
     * Builds {"status": {code, message}} with the network-error code and the network_cannot_use
     * string; returns null if building fails.
     */
    private JSONObject buildNetworkErrorJson() {
        JSONObject root = new JSONObject();
        JSONObject status = new JSONObject();

        try {
            status.put(NetKeys.KEY_CODE, NetKeys.CODE_NETWORK_ERROR);
            status.put(NetKeys.KEY_MESSAGE, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
            root.put("status", status);
            return root;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getNetworkErrorString() {
        return buildNetworkErrorJson().toString();
    }

    /**
     * Returns null when a network is available. Otherwise it returns, as a string, the same status
     * shape as buildNetworkErrorJson but with the no_connectivity_internet message.
     */
    private String checkConnectivity() {
        if (!Utils.isNetworkAvailable(context)) {
            JSONObject root = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(NetKeys.KEY_CODE, NetKeys.CODE_NETWORK_ERROR);
                status.put(NetKeys.KEY_MESSAGE, context.getResources().getString(R.string.no_connectivity_internet));
                root.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return root.toString();
        }
        return null;
    }

    /**
     * Nothing happens when the listener or handler is null. Delivery is always posted, even from
     * the handler's own thread, so the listener runs after the current call returns.
     */
    private void dispatchResult(final Object result) {
        if (listener != null && callbackHandler != null) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With an emitter, the result goes into the Observable and the stream
                    // completes; the Observer's onNext then calls the listener.
                    if (emitter != null) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    } else {
                        listener.onRequestFinish(BaseHttpRequest.this, result);
                    }
                }
            });
        }
    }

    /**
     * Static entry used by the anonymous response handlers, which pass the outer instance
     * explicitly.
     */
    private static void notifyResult(BaseHttpRequest request, Object result) {
        request.dispatchResult(result);
    }
}
