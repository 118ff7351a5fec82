package upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import app.Logger;
import http.ApiClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传图片（头像、行驶证、长租资料）：以 multipart 发往网关所在主机的 /upload，
 * 应答正文即图片地址；结果在主线程回调。
 */
public class FileUploader {

    /** 网关地址（System 属性 gateway.url 优先），上传地址与它同主机。 */
    static final String GATEWAY_URL = "https://mapi.valridex.com/tcserver/gateway";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public abstract static class UploadCallback {

        public abstract void onSuccess(String url);

        public abstract void onFailure();

        protected void onProgress(long progress, long total, int percent) {
        }
    }

    /**
     * @param owner 归属（用户 id 或接口地址），随文件一并上传
     */
    public void upload(Context context, String owner, String filePath, final UploadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            main.post(callback::onFailure);
            return;
        }
        final long total = file.length();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("owner", owner == null ? "" : owner)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request request = new Request.Builder().url(uploadUrl()).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logDebug("上传失败 " + e);
                main.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String url = response.isSuccessful() ? response.body().string().trim() : "";
                response.close();
                main.post(() -> {
                    if (url.isEmpty()) {
                        callback.onFailure();
                    } else {
                        callback.onProgress(total, total, 100);
                        callback.onSuccess(url);
                    }
                });
            }
        });
    }

    static String uploadUrl() {
        String gateway = System.getProperty(ApiClient.GATEWAY_URL_PROPERTY);
        if (gateway == null || gateway.isEmpty()) {
            gateway = GATEWAY_URL;
        }
        int path = gateway.indexOf('/', gateway.indexOf("//") + 2);
        return (path < 0 ? gateway : gateway.substring(0, path)) + "/upload";
    }
}
