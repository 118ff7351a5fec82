/*
 * Thin wrapper over OkHttp. newCall turns an HttpRequest into an HttpCall whose execute, enqueue
 * and cancel each delegate to one OkHttp Call, wrapping each Response in an HttpResponse. The
 * Builder sets timeouts and the hostname verifier and builds a new wrapper; newBuilder starts from
 * this client's settings.
 */
package app.net2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求客户端，由 okhttp3 的 {@link OkHttpClient} 完成实际请求
 */
public class HttpClient {

    final OkHttpClient client;

    public HttpClient() {
        this(new OkHttpClient());
    }

    HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public HttpCall newCall(final HttpRequest request) {
        // One OkHttp Call backs the returned HttpCall, and OkHttp lets a call run only once, so
        // use either execute or enqueue, once, per HttpCall.
        final Call call = client.newCall(request.request);
        return new HttpCall() {
            @Override
            public HttpRequest request() {
                return request;
            }

            @Override
            public HttpResponse execute() throws IOException {
                // Blocks the calling thread until a response arrives or an IOException is thrown.
                return new HttpResponse(call.execute());
            }

            @Override
            public void enqueue(final HttpCallback httpCallback) {
                // The callback receives the outer HttpCall, not the OkHttp call.
                final HttpCall httpCall = this;
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call c, IOException e) {
                        httpCallback.onFailure(httpCall, e);
                    }

                    @Override
                    public void onResponse(Call c, Response response) {
                        // Runs on an OkHttp dispatcher thread, not the main thread.
                        httpCallback.onResponse(httpCall, new HttpResponse(response));
                    }
                });
            }

            @Override
            public void cancel() {
                call.cancel();
            }

            @Override
            public boolean isCanceled() {
                return call.isCanceled();
            }
        };
    }

    public Dispatcher dispatcher() {
        // Exposes OkHttp's dispatcher, for example to see or cancel all running calls.
        return client.dispatcher();
    }

    public Builder newBuilder() {
        // Starts from this client's settings; an OkHttp builder made this way shares the
        // connection pool and dispatcher with the original.
        return new Builder(client.newBuilder());
    }

    public static class Builder {
        private final OkHttpClient.Builder builder;

        public Builder() {
            this(new OkHttpClient.Builder());
        }

        Builder(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            builder.hostnameVerifier(verifier);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(builder.build());
        }
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
