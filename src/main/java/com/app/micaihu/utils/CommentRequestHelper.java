/*
 * Sends the app's HTTP requests through one lazily started Volley queue and turns each JSON answer
 * into the caller's type with a shared Gson. request posts params as a form body, while get moves
 * them into the query string. Both map the URL through AppConfig.mapUrl and go through send, which
 * calls onStart and enqueues a GsonRequest under the given tag. cancel(tag) drops pending requests
 * with that tag so their callbacks do not run.
 */
package com.app.micaihu.utils;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.tracking.AppConfig;
import com.app.utils.ChannelUtil;
import com.app.utils.account.AccountStore;
import com.app.utils.common.AppInstallUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's requests: form posts whose JSON answers are parsed with Gson.
 */
public class CommentRequestHelper {
    private static final Gson GSON = new Gson();
    private static RequestQueue queue;

    /**
     * synchronized so that two first callers on different threads cannot build and start two
     * queues.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            // NoCache means every call goes to the network; the queue is started once and never
            // stopped.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    /** Posts params to url (placeholder hosts mapped by AppConfig) and parses the answer into type. */
    public static <T> void request(String url, Type type, String tag, Map<String, String> params, JsonCallback<T> callback) {
        send(Request.Method.POST, AppConfig.mapUrl(url), type, tag, params, callback);
    }

    /** As request, as a GET with the params in the query. */
    public static <T> void get(String url, Type type, String tag, Map<String, String> params, JsonCallback<T> callback) {
        Uri.Builder builder = Uri.parse(AppConfig.mapUrl(url)).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        // GET passes null params, so no form body is built and everything travels in the query.
        send(Request.Method.GET, builder.build().toString(), type, tag, null, callback);
    }

    private static <T> void send(int method, String url, Type type, String tag, Map<String, String> params, JsonCallback<T> callback) {
        // onStart runs on the calling thread before the request is queued, so it always precedes
        // onSuccess or onError.
        callback.onStart();
        GsonRequest<T> request = new GsonRequest<>(method, url, type, params, callback);
        request.setTag(tag);
        queue().add(request);
    }

    /** Adds what every app request carries: platform, version, channel and, when logged in, the token. */
    public static void addCommonParams(Map<String, String> params) {
        params.put("platform", "android");
        params.put("version", AppInstallUtils.getVersionName());
        params.put("channel", ChannelUtil.getChannel());
        if (UserManager.getInstance().isLogin()) {
            params.put("token", AccountStore.getInstance().getAccessToken());
        }
    }

    public static void cancel(String tag) {
        queue().cancelAll(tag);
    }

    private static class GsonRequest<T> extends Request<T> {
        private final Type type;
        private final Map<String, String> params;
        private final JsonCallback<T> callback;

        GsonRequest(int method, String url, Type type, Map<String, String> params, JsonCallback<T> callback) {
            // Volley errors, including the ParseError produced below, go straight to the
            // callback's onError.
            super(method, url, callback::onError);
            this.type = type;
            this.params = params;
            this.callback = callback;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The body is decoded as UTF-8 whatever charset the headers name; the null cache
                // entry keeps the answer out of any cache.
                return Response.success(GSON.fromJson(new String(response.data, StandardCharsets.UTF_8), type), null);
            } catch (JsonParseException e) {
                // Malformed JSON thus reaches onError as a ParseError rather than onSuccess.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // Volley delivers this on the main thread, so callbacks may touch views.
            callback.onSuccess(response);
        }
    }
}
