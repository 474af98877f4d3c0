/*
 * Stand-in for okhttputils (com.zhy.http.okhttp, not served by Maven Central): a GET builder that hands the
 * request on to OkHttp and calls back on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private HttpUrl.Builder url;

        public GetBuilder url(String url) {
            this.url = HttpUrl.parse(url).newBuilder();
            return this;
        }

        /**
         * Adds the parameter to the URL at once, so url must be called first here. okhttputils
         * stores the parameters and appends them at build, so there they may come in any order.
         */
        public GetBuilder addParams(String name, String value) {
            url.addQueryParameter(name, value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url.build()).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(StringCallback callback) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("HTTP " + response.code());
                        mainHandler.post(() -> callback.onError(call, e, 0));
                        return;
                    }
                    String body = response.body().string();
                    mainHandler.post(() -> callback.onResponse(body, 0));
                }
            });
        }
    }
}
