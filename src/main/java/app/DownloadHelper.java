/*
 * Downloads an APK through the system DownloadManager into the public Downloads folder and, when
 * the download completes, opens the package installer on it. enqueueDownload builds and queues the
 * request and registers a single completion receiver per helper, which stays registered until
 * unregister is called with the same context. The receiver picks the URI form by platform version:
 * the DownloadManager URI with a read grant from Android N on, and before that a file URI resolved
 * through MediaStore where possible.
 */
package app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import java.io.File;

/**
 * 下載Apk
 */

public class DownloadHelper {

    private DownloadCompleteReceiver receiver;


    /**
     * Maps the active network to 0 for none or other types, 1 for Wi-Fi and 2 for mobile data.
     */
    private int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return 0;
        } else {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    /**
     * Turns a file or content URI into a File by looking up the MediaStore image DATA column;
     * returns null when no path is found or the scheme is neither.
     */
    private File getFileFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                // Selection "(_data=?)" matches image rows whose stored path equals the decoded
                // path; when several rows match the last one's path wins, and with no rows the
                // decoded path itself is used.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The id only builds a content URI for the log line; the returned File comes from
                // the path.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor == null) {
                return null;
            }
            String picturePath;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            } else {
                picturePath = null;
            }
            cursor.close();

            return picturePath == null ? null : new File(picturePath);
        }
        return null;

    }

    /**下载apk
     * @param url 下载地址
     */
    public void enqueueDownload(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        int networkType = getNetworkType(context);
        // Only when the device is on Wi-Fi right now is the request limited to Wi-Fi; on mobile
        // data or no network, any network type is allowed.
        if (networkType == 1) //如果是wife下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

        request.setAllowedOverMetered(true);//允许计费网络

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        String filename = URLUtil.guessFileName(url, "", "application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename); //位置和文件名
        request.setTitle(filename);
        request.setDescription("应用");
        request.setMimeType("application/vnd.android.package-archive");


        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);

        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE); //系统
        long downloadId = manager.enqueue(request);  //提交到队列
        // Registered once per helper, so repeated downloads reuse this receiver, which acts on the
        // id carried by each broadcast rather than the id returned by enqueue.
        if (receiver == null) {
            receiver = new DownloadCompleteReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 关闭广播
     */
    public void unregister(Context context) {
        // Unregistering a receiver the context doesn't hold throws IllegalArgumentException, which
        // is caught; the field is cleared so the next enqueue registers again.
        try {
            if (receiver != null)
                context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiver = null;
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Null when the download did not succeed, in which case no installer is started.
                Uri uri = manager.getUriForDownloadedFile(downloadId);
                if (uri == null) {
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The receiver's context may not be an Activity, so the installer needs a new
                // task.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From Android N, file URIs may not be passed to other apps, so the content URI is
                // used with a read grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    File apkFile = getFileFromUri(uri, context);
                    Uri apkUri = apkFile == null ? uri : Uri.fromFile(apkFile);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                }
                context.startActivity(install);
            }else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())){
                //点击通知时不做处理
            }
        }
    }
}
