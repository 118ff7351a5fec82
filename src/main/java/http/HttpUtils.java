/*
 * Holds one process-wide HttpClient: getClient creates a default one on first use if setClient has
 * not run yet, and a later setClient replaces it.
 */
package http;

import app.net2.HttpClient;

/**
 * 保存 Application 初始化好的网络请求客户端
 */
public class HttpUtils {

    private static HttpClient client;

    public static void setClient(HttpClient httpClient) {
        client = httpClient;
    }

    public static HttpClient getClient() {
        if (client == null) {
            client = new HttpClient();
        }
        return client;
    }
}
