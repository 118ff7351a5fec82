/*
 * Sends a local file as an image/jpeg body to an upload address derived from the gateway URL, with
 * the user id as a query parameter, and reports the outcome to an UploadCallback. The request is
 * enqueued on OkHttp. Every outcome is posted through a Handler created per call. Success needs a
 * 2xx response whose JSON has isSuccess "0" and a non-empty url.
 */
package upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import app.Logger;
import http.ApiClient;
import http.HttpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件（头像、证件照片）到文件存储，成功时回调文件的访问地址。
 * 文件存储与网关同在一处：设置了系统属性 gateway.url 时发往它旁边的 upload 地址。
 * 回调都在主线程。
 */
public class FileUploader {

    private static final String GATEWAY_URL = "https://mapi.parking.example/tcserver/gateway";
    private static final MediaType IMAGE = MediaType.get("image/jpeg");

    /**
     * Only onProgress has a default. upload calls it once, with the full file length as both
     * progress and total, just before onSuccess.
     */
    public abstract static class UploadCallback {

        public abstract void onSuccess(String url);

        public abstract void onFailure();

        protected void onProgress(long progress, long total, int percent) {
        }
    }

    public void upload(Context context, String userId, String filePath, final UploadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File file = filePath == null ? null : new File(filePath);
        // A null path, a missing file or a directory fails without any request, and the failure is
        // still posted to the main thread.
        if (file == null || !file.isFile()) {
            main.post(callback::onFailure);
            return;
        }
        // An unset or empty system property falls back to the built-in gateway constant.
        String gateway = System.getProperty(ApiClient.GATEWAY_URL_PROPERTY);
        if (gateway == null || gateway.isEmpty()) {
            gateway = GATEWAY_URL;
        }
        // Only a trailing /gateway is replaced. For example, a/gateway becomes a/upload?userId=42,
        // while a URL without that suffix just gets the query appended. A null userId gives an
        // empty parameter.
        String url = gateway.replaceAll("/gateway$", "/upload") + "?userId=" + (userId == null ? "" : userId);
        Request request = new Request.Builder().url(url).post(RequestBody.create(IMAGE, file)).build();
        HttpUtils.getClient().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logDebug("upload", String.valueOf(e));
                main.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // A non-2xx status skips reading the body and ends in failure. The finally
                    // block closes the response in every case.
                    body = response.isSuccessful() ? response.body().string() : null;
                } catch (IOException e) {
                    Logger.logDebug("upload", String.valueOf(e));
                    body = null;
                } finally {
                    response.close();
                }
                final String fileUrl = fileUrl(body);
                // Read on the network thread so that the posted lambda captures only final values.
                final long total = file.length();
                main.post(() -> {
                    if (fileUrl == null || fileUrl.isEmpty()) {
                        callback.onFailure();
                    } else {
                        callback.onProgress(total, total, 100);
                        callback.onSuccess(fileUrl);
                    }
                });
            }
        });
    }

    /** 存储的回答 {isSuccess "0", url} 中的 url，失败时为 null */
    private static String fileUrl(String body) {
        if (body == null) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(body);
            // optString with a null fallback gives null when url is absent. A non-JSON body, or
            // any isSuccess value other than "0", also gives null.
            return "0".equals(answer.optString("isSuccess")) ? answer.optString("url", null) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
