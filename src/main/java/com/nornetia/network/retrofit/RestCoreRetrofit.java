/*
 * Turns the API clients' requests into OkHttp calls, and each answer into a typed result or a
 * GenericException. A URL helper builds an HttpUrl.Builder. One of get, send, page, code or
 * messageCode pairs it with a Mapper, which reads the status and body text. call builds the
 * request, runs it and wraps the mapped answer or the failure in an Outcome, which then reaches
 * onResult or onFailure. The client, the Gson and the main-thread Handler are created lazily and
 * held by the one shared instance.
 */
package com.nornetia.network.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornetia.model.Location;
import com.nornetia.model.user.ResponseStringMessage;
import com.nornetia.network.NetworkLogWrapper;
import com.nornetia.network.Pagination;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestCore;
import com.nornetia.network.UrlParameter;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.GsonUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The one HTTP core of the RestApi*Retrofit clients: an OkHttp client that adds the headers of
 * NetworkUtils and, when the system property {@value #SERVER_URL_PROPERTY} is set (e.g.
 * http://127.0.0.1:8080), sends the requests for the API hosts to that address instead.
 * <p>
 * A call made off the main thread runs synchronously and calls its listener on the calling thread
 * (jobs); a call made on the main thread is enqueued and its listener runs on the main looper.
 * Each call returns its OkHttp {@link Call}, which {@link #cancelPendingRequests} cancels.
 * Serializing keeps no state: a read instance resolves to the process singleton.
 */
public class RestCoreRetrofit implements RestCore, Serializable {

    /**
     * Every instance field is transient and readResolve swaps in the shared instance, so this id
     * is all that serialization depends on.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = LogUtils.makeLogTag(RestCoreRetrofit.class);

    /**
     * redirectAndSign reads this property on every request, so setting or clearing it at run time
     * affects the next request without rebuilding the client.
     */
    public static final String SERVER_URL_PROPERTY = "nornetia.server.url";
    /** Hosts named by the code (NetworkUtils, BuildConfig, HelpUtils) that the property redirects. */
    private static final List<String> API_HOSTS = Arrays.asList(
            "api.fitness-app.example", "api.vendor.example", "api.coachapp.example");
    /**
     * Media type of every request body that call builds, including the "{}" default.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** Tag of the requests made from the main thread. */
    private static final Object SCREEN_REQUEST = new Object();

    /**
     * Guarded by the class lock of getInstance and never reset, so one client and its dispatcher
     * serve the whole process.
     */
    private static RestCoreRetrofit sInstance;

    /**
     * Built on first use by getClient, getGson and post; being transient, they are never written
     * when the object is serialized.
     */
    private transient OkHttpClient mClient;
    private transient Gson mGson;
    private transient Handler mMainHandler;

    public static synchronized RestCoreRetrofit getInstance() {
        if (sInstance == null) {
            sInstance = new RestCoreRetrofit();
        }
        return sInstance;
    }

    /**
     * A deserialized copy is replaced by the shared instance, so no second client or dispatcher is
     * ever used.
     */
    private Object readResolve() {
        return getInstance();
    }

    /**
     * Interceptors run in the order added, so NetworkLogWrapper sees the request after
     * redirectAndSign has rewritten its URL and added the headers.
     */
    synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .addInterceptor(RestCoreRetrofit::redirectAndSign)
                    .addInterceptor(new NetworkLogWrapper())
                    .build();
        }
        return mClient;
    }

    synchronized Gson getGson() {
        if (mGson == null) {
            mGson = GsonUtils.createGsonBuilder(true);
        }
        return mGson;
    }

    /** Only requests to the API hosts are redirected and carry the app's headers (and its token). */
    private static Response redirectAndSign(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The host must match exactly; any other host, including a subdomain, passes through with
        // neither redirect nor headers.
        if (!API_HOSTS.contains(request.url().host())) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        // Read per request; a blank or whitespace-only value counts as unset.
        String target = System.getProperty(SERVER_URL_PROPERTY);
        if (target != null && !target.trim().isEmpty()) {
            HttpUrl server = HttpUrl.get(target.trim());
            builder.url(request.url().newBuilder().scheme(server.scheme()).host(server.host())
                    .port(server.port()).build());
        }
        // The headers are collected anew for each request, so values that NetworkUtils changes
        // between calls apply at once.
        Map<String, String> headers = new HashMap<>();
        NetworkUtils.setHttpHeaders(headers);
        // builder.header replaces any header of the same name the request already had. Each
        // character outside 0x20 to 0x7E becomes "?", e.g. "Café" becomes "Caf?".
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // OkHttp refuses non-ASCII header values (a device model may hold some).
            builder.header(header.getKey(), header.getValue().replaceAll("[^\\x20-\\x7e]", "?"));
        }
        return chain.proceed(builder.build());
    }

    @Override
    public void cancelPendingRequests(Object request) {
        // Expects the Call returned by one of the call methods; null or any other object is
        // ignored.
        if (request instanceof Call) {
            ((Call) request).cancel();
        }
    }

    /**
     * Only the GETs made from the main thread (screens); the jobs' synchronous calls go on.
     */
    @Override
    public void cancelAllPendingGetRequests() {
        // The dispatcher's lists are copied before cancelling. runningCalls also lists synchronous
        // executes, so the SCREEN_REQUEST tag, not the list, is what spares job calls.
        List<Call> calls = new ArrayList<>(getClient().dispatcher().queuedCalls());
        calls.addAll(getClient().dispatcher().runningCalls());
        for (Call call : calls) {
            // The tag is compared by identity; call sets it only on requests made from the main
            // thread.
            if ("GET".equals(call.request().method()) && call.request().tag() == SCREEN_REQUEST) {
                call.cancel();
            }
        }
    }

    /*
      ***********************************************************************************************
      URL and body helpers
      ***********************************************************************************************
    */

    /** base/v1/service/segment/... on the host NetworkUtils.getBaseServerUrl names. */
    static HttpUrl.Builder url(String service, Object... segments) {
        // Each segment goes through String.valueOf and addPathSegment, which percent-encodes it,
        // so a "/" inside a segment stays one segment. E.g. url("users", 42, "avatar") appends
        // /42/avatar to the base URL.
        HttpUrl.Builder builder = HttpUrl.get(NetworkUtils.getBaseServerUrl(service)).newBuilder();
        for (Object segment : segments) {
            builder.addPathSegment(String.valueOf(segment));
        }
        return builder;
    }

    /** An absolute URL as is, otherwise a service name. */
    static HttpUrl.Builder urlOrService(String urlOrService) {
        // HttpUrl.parse returns null for anything that is not an absolute http or https URL, so a
        // name like "users" goes to url().
        HttpUrl url = urlOrService != null ? HttpUrl.parse(urlOrService) : null;
        return url != null ? url.newBuilder() : url(urlOrService);
    }

    /** Adds key=value unless the value is null or empty. */
    static HttpUrl.Builder query(HttpUrl.Builder builder, String key, Object value) {
        // Only null and "" are dropped, so 0 or false is still sent; setQueryParameter replaces
        // any earlier value of the key.
        if (value != null && !String.valueOf(value).isEmpty()) {
            builder.setQueryParameter(key, String.valueOf(value));
        }
        return builder;
    }

    /** Replaces the URL's parameters named in the list by the list's values (empty ones dropped). */
    static HttpUrl.Builder filters(HttpUrl.Builder builder, List<UrlParameter> parameters) {
        // All names are removed first, so a name repeated in the list keeps every value. E.g.
        // [status=a, status=b, q=""] on ?status=x&q=y gives ?status=a&status=b.
        if (parameters != null) {
            for (UrlParameter parameter : parameters) {
                builder.removeAllQueryParameters(parameter.name);
            }
            for (UrlParameter parameter : parameters) {
                if (parameter.value != null && !parameter.value.isEmpty()) {
                    builder.addQueryParameter(parameter.name, parameter.value);
                }
            }
        }
        return builder;
    }

    /** "latitude,longitude" of a location, or null. */
    static String location(Location location) {
        // A null location gives null, which query() then leaves out of the URL.
        return location != null ? location.latitude + "," + location.longitude : null;
    }

    /** JSON value of an enum or model as the server knows it (through the app's converters). */
    String jsonValue(Object value) {
        if (value == null) {
            return null;
        }
        // A primitive such as an enum serialized as "ACTIVE" gives ACTIVE without quotes; an
        // object or array gives its JSON text.
        JsonElement json = getGson().toJsonTree(value);
        return json.isJsonPrimitive() ? json.getAsString() : json.toString();
    }

    /** A JSON object body from key, value pairs. */
    static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> body = new LinkedHashMap<>();
        // Pairs are read two by two: a trailing key without a value is ignored, a repeated key
        // keeps its last value in its first position, and a key that is not a String throws
        // ClassCastException.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return body;
    }

    /*
      ***********************************************************************************************
      Calls
      ***********************************************************************************************
    */

    /** GET parsed into type. */
    <T> Call get(HttpUrl.Builder url, Type type, Consumer<T> onResult, Consumer<GenericException> onFailure) {
        return send("GET", url, null, type, onResult, onFailure);
    }

    /** Any method; a 2xx answer parsed into type, any other a GenericException. */
    <T> Call send(String method, HttpUrl.Builder url, Object body, Type type, Consumer<T> onResult,
                  Consumer<GenericException> onFailure) {
        // The mapper runs on the thread that did the HTTP work. A GenericException thrown by
        // checkSuccess ends up in onFailure through map().
        return call(method, url, body, (code, text) -> {
            checkSuccess(code, text);
            return parse(text, type);
        }, onResult, onFailure);
    }

    /** GET of a list: the parsed list with the Pagination read from the answer's next/previous. */
    <T> Call page(HttpUrl.Builder url, Type type, BiConsumer<Pagination, T> onResult,
                  Consumer<GenericException> onFailure) {
        // The pagination and the items are both read from the same body text; the entry is
        // unpacked so that the caller gets both arguments.
        return call("GET", url, null, (code, text) -> {
            checkSuccess(code, text);
            return new SimpleEntry<Pagination, T>(pagination(text), parse(text, type));
        }, (Map.Entry<Pagination, T> entry) -> onResult.accept(entry.getKey(), entry.getValue()), onFailure);
    }

    /** Only the status counts: SUCCESS on 2xx; a refused answer is a GenericException with the server's message. */
    Call code(String method, HttpUrl.Builder url, Object body, Consumer<ResultCode> onResult,
              Consumer<GenericException> onFailure) {
        // onResult only ever receives SUCCESS here, since checkSuccess throws for any non-2xx
        // status.
        return call(method, url, body, (code, text) -> {
            checkSuccess(code, text);
            return resultCode(code);
        }, onResult, onFailure);
    }

    /** The answer's {"message"} (when any) with the ResultCode of the status. */
    Call messageCode(String method, HttpUrl.Builder url, Object body,
                     BiConsumer<ResponseStringMessage, ResultCode> onResult, Consumer<GenericException> onFailure) {
        // Without checkSuccess, a refused answer still goes to onResult with ERROR and any message
        // it carries. parseQuietly turns a non-JSON body into a null message, so onFailure only
        // gets transport or read errors.
        return call(method, url, body, (code, text) -> new SimpleEntry<ResponseStringMessage, ResultCode>(
                        parseQuietly(text, ResponseStringMessage.class), resultCode(code)),
                (Map.Entry<ResponseStringMessage, ResultCode> entry) -> onResult.accept(entry.getKey(), entry.getValue()),
                onFailure);
    }

    /**
     * A GenericException thrown by map is passed on unchanged; any other exception is wrapped as
     * an unreadable answer.
     */
    private interface Mapper<R> {
        R map(int code, String body) throws Exception;
    }

    /** Either the mapped answer or the failure, delivered after the HTTP work is done. */
    private static class Outcome<R> {
        /**
         * At most one field is set; when mError is set it wins. mResult may be null, e.g. for an
         * empty answer.
         */
        R mResult;
        GenericException mError;

        void deliver(Consumer<R> onResult, Consumer<GenericException> onFailure) {
            if (mError != null) {
                onFailure.accept(mError);
            } else {
                onResult.accept(mResult);
            }
        }
    }

    private <R> Call call(String method, HttpUrl.Builder url, Object body, Mapper<R> mapper,
                          Consumer<R> onResult, Consumer<GenericException> onFailure) {
        // OkHttp rejects a body on GET and requires one on POST, PUT and PATCH. So GET and DELETE
        // send none, other methods without a body send "{}", and a caller must not pass a body
        // with GET.
        RequestBody requestBody = null;
        if (body != null) {
            requestBody = RequestBody.create(JSON, getGson().toJson(body));
        } else if (!"GET".equals(method) && !"DELETE".equals(method)) {
            requestBody = RequestBody.create(JSON, "{}");
        }
        // When there is no main looper, the call is treated as made off the main thread and runs
        // synchronously.
        boolean onMainThread = Looper.getMainLooper() != null && Looper.myLooper() == Looper.getMainLooper();
        // Job calls get a null tag, which keeps them out of cancelAllPendingGetRequests.
        Call call = getClient().newCall(new Request.Builder().url(url.build()).method(method, requestBody)
                .tag(onMainThread ? SCREEN_REQUEST : null).build());

        if (onMainThread) {
            // The callbacks run on OkHttp's threads; mapping and parsing happen there, and only
            // the delivery is posted to the main looper.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    post(c, failure(e), onResult, onFailure);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    post(c, map(response, mapper), onResult, onFailure);
                }
            });
        } else {
            Outcome<R> outcome;
            try {
                // execute blocks the caller. Cancelling it from another thread makes it throw an
                // IOException, which reaches onFailure as a status-0 GenericException.
                outcome = map(call.execute(), mapper);
            } catch (IOException e) {
                outcome = failure(e);
            }
            // Outside any try: what the listener throws (a job asking for a retry) reaches the caller.
            outcome.deliver(onResult, onFailure);
        }
        // For a synchronous call, the Call is returned only after its listener has run.
        return call;
    }

    private <R> void post(Call call, Outcome<R> outcome, Consumer<R> onResult, Consumer<GenericException> onFailure) {
        // The Handler is created on the first main-thread answer, under the instance lock.
        synchronized (this) {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // isCanceled is checked on the main thread when the runnable runs, so a cancel made on the
        // main thread after the answer arrived still silences it.
        mMainHandler.post(() -> {
            // A cancelled request stays silent.
            if (!call.isCanceled()) {
                outcome.deliver(onResult, onFailure);
            }
        });
    }

    private static <R> Outcome<R> failure(IOException e) {
        Outcome<R> outcome = new Outcome<>();
        // Status 0 marks a failure with no HTTP answer, such as a network error or a cancel.
        outcome.mError = new GenericException(0, e.getMessage(), e);
        return outcome;
    }

    private <R> Outcome<R> map(Response response, Mapper<R> mapper) {
        Outcome<R> outcome = new Outcome<>();
        int code = response.code();
        // try-with-resources closes the body even when the mapper throws, which releases the
        // connection; string() reads the whole answer into memory.
        try (ResponseBody responseBody = response.body()) {
            String text = responseBody != null ? responseBody.string() : "";
            try {
                // The mapper gets the status and the text, with "" when there is no body.
                outcome.mResult = mapper.map(code, text);
            } catch (GenericException e) {
                outcome.mError = e;
            } catch (Exception e) {
                // Anything but a GenericException, such as a Gson syntax error, is logged and
                // carries the HTTP status with the "Unreadable answer" prefix.
                LogUtils.LOGE(TAG, "Unreadable answer of " + response.request().url(), e);
                outcome.mError = new GenericException(code, "Unreadable answer: " + e.getMessage(), e);
            }
        } catch (IOException e) {
            // An IOException while reading the body keeps the status that had already arrived.
            outcome.mError = new GenericException(code, e.getMessage(), e);
        }
        return outcome;
    }

    private static ResultCode resultCode(int code) {
        // E.g. 204 gives SUCCESS; 304 or 404 give ERROR.
        return code >= 200 && code < 300 ? ResultCode.SUCCESS : ResultCode.ERROR;
    }

    /** Throws the server's error (HTTP status, its "message") for a non-2xx answer. */
    private static void checkSuccess(int code, String body) throws GenericException {
        if (code < 200 || code >= 300) {
            String message = null;
            try {
                // Keys are tried in order, so {"error":"invalid_grant","error_description":"Bad
                // password"} gives "Bad password". An HTML page or an empty body gives no message,
                // so a 502 reads "HTTP 502".
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) {
                    JsonElement value = first(json.getAsJsonObject(), "message", "error_description", "error");
                    message = value != null ? value.getAsString() : null;
                }
            } catch (RuntimeException ignored) {
                // not JSON: no server message
            }
            throw new GenericException(code, message != null ? message : "HTTP " + code);
        }
    }

    private static JsonElement first(JsonObject object, String... keys) {
        for (String key : keys) {
            JsonElement value = object.get(key);
            // Only a primitive counts, so a JSON null or a nested object is skipped:
            // {"message":null,"error":"x"} gives "x".
            if (value != null && value.isJsonPrimitive()) {
                return value;
            }
        }
        return null;
    }

    /** An empty answer gives null; a String result takes a JSON scalar's text or the raw answer. */
    @SuppressWarnings("unchecked")
    private <T> T parse(String body, Type type) {
        // An empty or whitespace-only answer, e.g. a 204, hands null to onResult.
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        // For a String: "\"ok\"" gives ok, 42 gives "42", an object gives its raw text, and text
        // that is not JSON is returned as is.
        if (type == String.class) {
            try {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonNull()) {
                    return null;
                }
                return (T) (json.isJsonPrimitive() ? json.getAsString() : body);
            } catch (RuntimeException e) {
                return (T) body;
            }
        }
        // Other types go through Gson; a syntax error propagates to map() and becomes an
        // unreadable answer.
        return getGson().fromJson(body, type);
    }

    private <T> T parseQuietly(String body, Type type) {
        try {
            // Used by messageCode so that a body that is not JSON still lets the ResultCode
            // through.
            return parse(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lists answer {"items": [...], "next": url|null, "previous": url|null}; a bare array is one page. */
    private static Pagination pagination(String body) {
        Pagination pagination = new Pagination();
        // Both flags start true, so a bare array or an unreadable body counts as a single page.
        pagination.isFirst = true;
        pagination.isLast = true;
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                JsonElement next = first(json.getAsJsonObject(), "next");
                JsonElement previous = first(json.getAsJsonObject(), "previous");
                // An empty string counts as no link. E.g.
                // {"next":"...page=3","previous":"...page=1"} gives isLast false and isFirst
                // false, while two nulls give a single page. Only next is kept as a URL; previous
                // only sets isFirst.
                pagination.next = next != null && !next.getAsString().isEmpty() ? next.getAsString() : null;
                pagination.isLast = pagination.next == null;
                pagination.isFirst = previous == null || previous.getAsString().isEmpty();
            }
        } catch (RuntimeException ignored) {
            // parse() reports unreadable answers
        }
        return pagination;
    }
}
