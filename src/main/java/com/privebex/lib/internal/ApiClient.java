/*
 * Makes HTTP calls to the SDK's server and turns every outcome into either a reply object or a
 * ServerError, never an exception. request queues a RequestTask on a pool of daemon threads. The
 * task calls execute, which builds the URL and form body, adds an Authorization header from
 * SdkManager's consumer key and access token, and parses the reply. A ReplyTask then carries the
 * result to the main thread and picks the callback method. execute itself blocks and runs on
 * whichever thread calls it.
 */
package com.privebex.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.privebex.lib.config.AppConfig;
import com.privebex.lib.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests to the privebex server (AppConfig.SERVER_URL + path).
 */
public final class ApiClient {
    private static final String TAG = "ApiClient";

    /** Error code of a request that got no answer (no network, bad reply). */
    public static final int ERR_NETWORK = -1;

    /**
     * Milliseconds, used for both the connect and the read timeout, so one request can wait up to
     * 15 s in each phase.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Bound to the main looper at class load, so every callback runs on the main thread whatever
     * thread started the request.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cached pool: an idle worker is reused, otherwise a new one is started, with no cap on
     * concurrent requests.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(
            new RequestThreadFactory());

    private ApiClient() {
    }

    /**
     * Sends params to path and answers cb on the main thread: a reply bean of type (the body as
     * text when type is String or null), or a ServerError.
     */
    public static void request(String method, String path, HashMap<String, Object> params,
            int flags, Class<?> type, RequestCallback cb) {
        // Returns at once; the result arrives later through cb, or is dropped when cb is null.
        sExecutor.execute(new RequestTask(method, path, params, type, cb));
    }

    /** Sends the request on the calling thread; the reply is the parsed bean or a ServerError. */
    static Object execute(String method, String path, HashMap<String, Object> params,
            Class<?> type) {
        HttpURLConnection conn = null;
        try {
            String query = encode(params);
            // A path that already starts with http is used as the full address; otherwise it is
            // appended to SERVER_URL, which loadConfig and the default keep ending in a slash,
            // e.g. path payments/create becomes SERVER_URL followed by payments/create.
            String url = path.startsWith("http") ? path : AppConfig.SERVER_URL + path;
            boolean get = "GET".equalsIgnoreCase(method);
            // GET parameters go in the query string, joined with & when the URL already has one,
            // e.g. a URL ending in ?a=1 plus b=2 ends in ?a=1&b=2.
            if (get && query.length() > 0) {
                url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            LogUtil.debug(TAG, method + " " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Other methods are upper-cased, so post and POST behave alike.
            conn.setRequestMethod(get ? "GET" : method.toUpperCase());
            conn.setRequestProperty("Authorization", authorization());
            // Non-GET methods always send the encoded parameters as a form body, an empty one when
            // there are none.
            if (!get) {
                byte[] body = query.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // Error statuses put their body on the error stream; getErrorStream can return null,
            // which is read as empty text.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = in == null ? "" : read(in);
            LogUtil.debug(TAG, status + " " + text);
            // Only 2xx counts as success; a body Gson cannot parse into type throws into the outer
            // catch and becomes an ERR_NETWORK error.
            if (status >= 200 && status < 300) {
                if (type == null || type == String.class) {
                    return text;
                }
                return new Gson().fromJson(text, type);
            }
            ServerError error = null;
            // A failing or non-JSON error body is ignored here and handled by the fallback below.
            try {
                error = new Gson().fromJson(text, ServerError.class);
            } catch (Exception e) {
            }
            // When the body did not yield a ServerError with a code or detail, the HTTP status and
            // raw body become the error instead, e.g. a 502 page gives code 502 with that page's
            // text.
            if (error == null || (error.err_code == 0 && error.err_detail == null)) {
                error = new ServerError(status, text);
            }
            return error;
        } catch (Exception e) {
            LogUtil.error(TAG, path + ": " + e);
            return new ServerError(ERR_NETWORK, String.valueOf(e));
        } finally {
            // Disconnect runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** OAuth-style header: the app's consumer key and, once logged in, the account's token. */
    private static String authorization() throws Exception {
        SdkManager env = SdkManager.getInstance();
        StringBuilder sb = new StringBuilder("OAuth ");
        // The consumer key part is always present; a missing key is sent as an empty value because
        // enc maps null to empty text.
        sb.append("oauth_consumer_key=\"")
                .append(enc((String) env.getValue(SdkManager.KEY_CONSUMER_KEY))).append('"');
        String token = (String) env.getValue(SdkManager.KEY_ACCESS_TOKEN);
        // The token part is added only once an access token is stored, giving for example OAuth
        // oauth_consumer_key="k", oauth_token="t".
        if (token != null) {
            sb.append(", oauth_token=\"").append(enc(token)).append('"');
        }
        return sb.toString();
    }

    /**
     * Joins the pairs as key=value with &, both sides URL-encoded in UTF-8; the order follows
     * HashMap iteration and is not fixed, e.g. amount 10 and note a b give amount=10 and note=a+b
     * in some order.
     */
    private static String encode(HashMap<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null value drops the whole pair rather than sending it empty.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(enc(entry.getKey())).append('=')
                        .append(enc(String.valueOf(entry.getValue())));
            }
        }
        return sb.toString();
    }

    private static String enc(String s) throws Exception {
        // null becomes empty text; URLEncoder encodes a space as +.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /**
     * Collects the stream into memory in 4 KB chunks and decodes only at the end, so a multi-byte
     * UTF-8 character split across chunks is still decoded whole; the stream is closed here.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    /** Runs one request off the main thread and posts its answer to the main thread. */
    static final class RequestTask implements Runnable {
        final String method;
        final String path;
        final HashMap<String, Object> params;
        final Class<?> type;
        final RequestCallback cb;

        RequestTask(String method, String path, HashMap<String, Object> params, Class<?> type,
                RequestCallback cb) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.type = type;
            this.cb = cb;
        }

        @Override
        public void run() {
            // Runs on a worker thread; execute turns every Exception into a ServerError, so the
            // callback is posted whenever cb is set.
            Object reply = execute(method, path, params, type);
            if (cb != null) {
                sMainHandler.post(new ReplyTask(cb, reply));
            }
        }
    }

    /** Hands a reply to its callback: a ServerError to onFailure and onError, else onSuccess. */
    static final class ReplyTask implements Runnable {
        final RequestCallback cb;
        final Object reply;

        ReplyTask(RequestCallback cb, Object reply) {
            this.cb = cb;
            this.reply = reply;
        }

        @Override
        public void run() {
            // A ServerError goes to both failure methods, onFailure first.
            if (reply instanceof ServerError) {
                cb.onFailure((ServerError) reply);
                cb.onError((ServerError) reply);
            } else {
                cb.onSuccess(reply);
            }
        }
    }

    static final class RequestThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            // All workers share one thread name; as daemon threads they do not keep the runtime
            // from exiting.
            Thread t = new Thread(r, "privebex_request");
            t.setDaemon(true);
            return t;
        }
    }
}
