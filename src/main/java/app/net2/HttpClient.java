package app.net2;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.OkHttpClient;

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

    public static class Builder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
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
