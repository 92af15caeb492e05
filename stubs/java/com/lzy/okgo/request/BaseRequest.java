/*
 * Stand-in for OkGo 2.x's BaseRequest (OkGo is not served): a request's tag and parameters, and execute, which
 * sends it through OkGo's okhttp3 client and hands the outcome to the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    /** The request line and body, without url and tag. */
    protected abstract Request.Builder generateRequest();

    /**
     * onBefore runs at once; then onSuccess, or onError (network failure after the retries, HTTP 404 or 5xx, or a
     * body that can't be read), and always onAfter, on the main thread.
     * A request cancelled by its tag answers nothing.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        callback.onBefore(this);
        // OkGo's common headers and parameters (addCommonHeaders, addCommonParams) are never put
        // on the request here, while OkGo's own BaseRequest adds them to every request.
        Request request = generateRequest().url(url).tag(tag).build();
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && tries++ < okGo.getRetryCount()) {
                    call.clone().enqueue(this);
                } else {
                    okGo.log(url + " failed: " + e);
                    deliver(callback, call, null, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                okGo.log(url + " -> " + response.code());
                try {
                    if (response.code() == 404 || response.code() >= 500) {
                        response.close();
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    deliver(callback, call, response, callback.convertSuccess(response), null);
                } catch (Exception e) {
                    deliver(callback, call, response, null, e);
                }
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Call call, final Response response,
                                    final T result, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (e == null) {
                    callback.onSuccess(result, call, response);
                } else {
                    callback.onError(call, response, e);
                }
                callback.onAfter(result, e);
            }
        });
    }
}
