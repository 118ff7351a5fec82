/*
 * Drives an in-app update: a confirmation dialog, a download of the file at the given URL with a
 * progress dialog, and hand-off of the finished file to an UpdateListener, plus helpers to install
 * an APK and delete download leftovers. Downloads go to the app's external "download" directory,
 * first as "download.easy" and then renamed to the last path segment of the URL, so a file already
 * finished is found by that name and reused without downloading again. Network callbacks are
 * reposted through a Handler created where the download starts, so listener and dialog calls run
 * on that thread.
 */
package app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.net2.HttpCall;
import app.net2.HttpCallback;
import app.net2.HttpClient;
import app.net2.HttpRequest;
import app.net2.HttpResponse;

/**
 * 应用更新管理
 */
public class UpdateManager {

    /**
     * attachDialog is called before a download is enqueued; onDownloaded comes either from a
     * finished download or straight away when the file already exists; onCancel comes only from
     * the decline button shown when can_cancel is true.
     */
    public interface UpdateListener {
        void attachDialog(ProgressDialog dialog);
        void onDownloadError(IOException ex, String url, boolean can_cancel);
        void onCancel();
        void onDownloaded(File file);
    }

    /**
     * 清除下载文件
     */
    public static void clearDownloads(Context context, String url) {
        File outDir = context.getExternalFilesDir("download");
        String[] urlParts = url.split("/");
        // With "a/b/app.apk" the name is "app.apk"; split drops trailing empty parts, so "a/b/"
        // gives "b".
        String fileName = urlParts.length > 0 ? urlParts[urlParts.length - 1] : url;
        File partialFile = new File(outDir, "download.easy");
        File downloadedFile = new File(outDir, fileName);
        if (downloadedFile.exists()) {
            downloadedFile.delete();
        }
        if (partialFile.exists()) {
            partialFile.delete();
        }
    }

    /**
     * 下载文件
     */
    private void downloadWithProgress(HttpClient client, final ProgressDialog dialog,
                                      final Context context,
                                      final String url,
                                      final boolean can_cancel,
                                      final UpdateListener listener) {
        // Created on the calling thread, the click handler's thread when reached from
        // showUpdateDialog, which is where progress, error and success callbacks later run.
        Handler handler = new Handler();
        File outDir = context.getExternalFilesDir("download");
        HttpRequest request = new HttpRequest.Builder().url(url).build();
        String[] urlParts = url.split("/");
        String fileName = urlParts.length > 0 ? urlParts[urlParts.length - 1] : url;
        listener.attachDialog(dialog);
        // When getExternalFilesDir returns null, no request is made and no listener method after
        // attachDialog is called.
        if (outDir != null) {
            client.newCall(request).enqueue(new DownloadCallback(handler, outDir.getPath(), fileName) {
                @Override
                public void onProgress(float progress, long bytes, long total) {
                    if (dialog != null && dialog.isShowing()) {
                        // Casts to int, so the bar scales in bytes; 5242880 of 10485760 bytes
                        // shows "5.00M/10.00M".
                        dialog.setMax((int) total);
                        dialog.setProgress((int) bytes);
                        dialog.setProgressNumberFormat(String.format("%.2fM/%.2fM",
                                (float) bytes / 1024 / 1024,
                                (float) total / 1024 / 1024));
                    }
                }

                @Override
                public void onError(IOException ex) {
                    listener.onDownloadError(ex, url, can_cancel);
                }

                @Override
                public void onSuccess(File file) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    listener.onDownloaded(file);
                }
            });
        }
    }

    /**
     * 安装应用
     */
    public void installApk(Activity activity, File file, String authority) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // Without an authority or below Android N a plain file URI is used; otherwise FileProvider
        // builds a content URI, which needs the authority of a provider declared for the app.
        if (authority == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        }
        else {
            uri = FileProvider.getUriForFile(activity.getApplicationContext(), authority,
                    file);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 弹出更新提示对话框
     */
    public void showUpdateDialog(final Activity activity, final String url, final boolean can_cancel, final UpdateListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("检查更新");
        builder.setMessage("已检查到新版本是否更新?");
        // Back presses and outside taps don't close it, so the user must pick one of the buttons.
        builder.setCancelable(false);
        if (can_cancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                }
            });
        }
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File outDir = activity.getExternalFilesDir("download");
                String[] urlParts = url.split("/");
                String fileName = urlParts.length > 0 ? urlParts[urlParts.length - 1] : url;
                File file = new File(outDir, fileName);
                // Within this class only the rename at the end of a download writes this name, so
                // its presence means an earlier download completed.
                if (file.exists() && file.isFile()) {
                    dialog.dismiss();
                    listener.onDownloaded(file);
                }
                else {
                    if (file.exists()) {
                        file.delete();
                    }
                    final ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("下载");
                    final HttpClient client = new HttpClient();
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancels every call on this client, which is created fresh for each
                            // download.
                            client.dispatcher().cancelAll();
                        }
                    });
                    progressDialog.show();
                    startDownload(
                            UpdateManager.this,
                            client, progressDialog,
                            activity.getApplicationContext(), url,
                            can_cancel, listener);
                }
            }
        });
        builder.show();
    }

    static void startDownload(UpdateManager updateManager, HttpClient client,
                              ProgressDialog progressDialog, Context applicationContext,
                              String url, boolean can_cancel, UpdateListener listener) {
        updateManager.downloadWithProgress(client, progressDialog, applicationContext, url,
                can_cancel, listener);
    }

    /**
     * Streams the response to a temp file on the callback thread and reposts progress, errors and
     * success through the handler; subclasses receive them only through the three abstract
     * methods.
     */
    private static abstract class DownloadCallback implements HttpCallback {

        private String directory;
        private String fileName;
        private Handler handler;

        private DownloadCallback(Handler handler, String directory, String fileName) {
            this.handler = handler;
            this.directory = directory;
            this.fileName = fileName;
        }

        public abstract void onProgress(float progress, long bytes, long total);

        public abstract void onError(IOException ex);

        public abstract void onSuccess(File file);

        private File writeResponse(HttpResponse response) throws IOException {
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("download failed, response code " + response.code());
                }
                is = response.body().byteStream();
                final long total = response.body().contentLength();
                long sum = 0;

                File dir = new File(directory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Written under a fixed temp name so a partly written download isn't taken for a
                // finished one by name.
                File file = new File(dir, "download.easy");
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    final long next = sum + len;
                    fos.write(buf, 0, len);
                    sum = next;
                    // Each chunk posts its own update holding the running total captured in next;
                    // 1024 of 4096 bytes gives a fraction of 0.25.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(next * 1.0f / total, next, total);
                        }
                    });
                }
                fos.flush();
                return file;
            } finally {
                // Errors while closing are ignored so they don't replace the result or the
                // exception from the body.
                try {
                    response.body().close();
                    if (is != null) is.close();
                } catch (IOException e) {

                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {

                }

            }
        }

        @Override
        public final void onFailure(HttpCall call, final IOException ex) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(ex);
                }
            });
        }

        @Override
        public final void onResponse(HttpCall call, HttpResponse response) {
            final File file;
            try {
                // On success the temp file is renamed to the URL's last segment; any IOException,
                // including one for a non-successful response, goes to onError instead.
                File partialFile = writeResponse(response);
                file = new File(directory, fileName);
                partialFile.renameTo(file);
            } catch (final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(e);
                    }
                });
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file);
                }
            });
        }
    }
}
