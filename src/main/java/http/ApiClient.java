/*
 * Sends requests along two paths. The ResponseCallback overloads build an OkHttp request on the
 * OkHttpClient taken from HttpUtils, and deliver decides the outcome on the main thread. The
 * app.net.ResponseCallback overloads go through the app.net2 HttpClient and EnqueueCallback
 * instead. Only the gateway posts pass through gatewayUrl, so the property redirects them but not
 * downloads or images. Every request, postWithTag and postRequest variant ends in the
 * four-argument post. cancel looks for tagged calls in that OkHttpClient's dispatcher.
 */
package http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valridex.client.model.InfoPost;

import java.io.IOException;

import app.Logger;
import app.http.EnqueueCallback;
import app.http.RequestClient;
import app.net2.HttpClient;
import app.net2.HttpRequest;
import callback.ResponseCallback;
import json.JsonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网关请求客户端：把 InfoPost 数组以 JSON 提交到网关地址，在 okhttp 的工作线程上收发，
 * 结果回到主线程交给 ResponseCallback。带 tag 的请求可按 tag 取消，取消的请求以
 * "Canceled" 结尾的信息回调 onFailure。
 * 设置了系统属性 gateway.url 时，所有网关请求改发到它指定的地址（本机的网关替身）。
 */
public class ApiClient {

    public static final String GATEWAY_URL_PROPERTY = "gateway.url";

    /**
     * Every gateway body is sent with this UTF-8 JSON media type.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public ApiClient() {
    }

    public ApiClient(Context context) {
    }

    public void post(String url, InfoPost[] posts, ResponseCallback callback) {
        post(null, url, posts, callback);
    }

    public void post(String tag, String url, InfoPost[] posts, final ResponseCallback callback) {
        // The override is applied first, so the log line and the request both use the address
        // actually contacted.
        url = gatewayUrl(url);
        String body = JsonUtils.toJson(posts);
        Logger.logDebug("gateway", url + " " + body);
        // The tag may be null; cancel compares tags with equals, so an untagged request can never
        // be stopped through cancel.
        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(RequestBody.create(JSON, body))
                .build();
        okHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports "Canceled" instead of the IOException text.
                // String.valueOf turns a null message into the text "null", because passing a null
                // error would make deliver call onSuccess.
                deliver(call, callback, null, call.isCanceled() ? "Canceled" : String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        deliver(call, callback, response.body().string(), null);
                    } else {
                        // A non-2xx response becomes a failure text without its body being read;
                        // for example, a 404 reaches onFailure as "HTTP 404".
                        deliver(call, callback, null, "HTTP " + response.code());
                    }
                } catch (IOException e) {
                    // 读取返回内容时断开（包括被取消）也按失败回调
                    onFailure(call, e);
                } finally {
                    // Runs on every branch, including after onFailure, so the response is always
                    // released.
                    response.close();
                }
            }
        });
    }

    /**
     * 以 app.net 的回调提交网关请求：在工作线程解析，在主线程回调
     */
    public void post(String tag, String url, InfoPost[] posts, app.net.ResponseCallback callback) {
        // Uses the same gateway override and JSON encoding as the OkHttp path, but thread
        // switching is left to EnqueueCallback; the trailing 0 is passed through to it unchanged.
        enqueue(new HttpRequest.Builder().url(gatewayUrl(url)).tag(tag)
                .post(RequestBody.create(JSON, JsonUtils.toJson(posts))), callback);
    }

    /**
     * 下载文件，FileDownloadCallback 把内容写入文件
     */
    public void download(String url, app.net.ResponseCallback callback) {
        // No gateway override and no tag, so a download always goes to the given URL and cannot be
        // stopped by cancel.
        enqueue(new HttpRequest.Builder().url(url), callback);
    }

    /**
     * 加载图片，ImageCallback 把内容解码成 Bitmap；可按 tag 取消
     */
    public void loadImage(String tag, String url, app.net.ResponseCallback callback) {
        enqueue(new HttpRequest.Builder().url(url).tag(tag), callback);
    }

    /**
     * This method and the request, requestWithTag, postWithTag and postRequest methods below only
     * forward to post(tag, url, posts, callback).
     */
    public void request(String url, InfoPost[] posts, ResponseCallback callback) {
        post(null, url, posts, callback);
    }

    public void request(String tag, String url, InfoPost[] posts, ResponseCallback callback) {
        post(tag, url, posts, callback);
    }

    public void requestWithTag(String tag, String url, InfoPost[] posts, ResponseCallback callback) {
        post(tag, url, posts, callback);
    }

    public void postWithTag(String tag, String url, InfoPost[] posts, ResponseCallback callback) {
        post(tag, url, posts, callback);
    }

    public void postRequest(String url, InfoPost[] posts, ResponseCallback callback) {
        post(null, url, posts, callback);
    }

    public void postRequest(String tag, String url, InfoPost[] posts, ResponseCallback callback) {
        post(tag, url, posts, callback);
    }

    /**
     * 取消 tag 相同、还在排队或进行中的请求；它们以 "Canceled" 回调 onFailure
     */
    public void cancel(String tag) {
        // Without this check, tag.equals below would throw a NullPointerException on a null tag.
        if (tag == null) {
            return;
        }
        okhttp3.Dispatcher dispatcher = okHttpClient().dispatcher();
        // Queued calls are scanned as well as running ones, so a request still waiting for a
        // dispatcher slot is stopped before it starts.
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelRequest(String tag) {
        cancel(tag);
    }

    /**
     * 记录一次以 tag 标记的操作
     */
    public void track(String tag) {
        Logger.logDebug("track", tag);
    }

    /**
     * An empty property counts as unset. Any other value replaces the url argument whole,
     * including its path and query.
     */
    private static String gatewayUrl(String url) {
        String gateway = System.getProperty(GATEWAY_URL_PROPERTY);
        return gateway != null && !gateway.isEmpty() ? gateway : url;
    }

    private static void enqueue(HttpRequest.Builder request, app.net.ResponseCallback callback) {
        HttpClient client = HttpUtils.getClient();
        client.newCall(request.build()).enqueue(new EnqueueCallback(RequestClient.getInstance(client), callback, 0));
    }

    private static OkHttpClient okHttpClient() {
        return HttpUtils.getClient().getOkHttpClient();
    }

    /**
     * 在主线程回调；送达前已被取消的请求一律按取消回调
     */
    private static void deliver(final Call call, final ResponseCallback callback, final String response, final String error) {
        // The cancel check runs on the main thread when the runnable executes. A cancel that lands
        // after the response arrived but before this point still yields "Canceled" instead of
        // onSuccess.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    callback.onFailure("Canceled");
                } else if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }
}
