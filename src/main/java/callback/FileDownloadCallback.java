/*
 * Saves a response body to destDir/fileName and returns that file as the parsed result.
 */
package callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.net.ResponseCallback;
import app.net2.HttpResponse;

/**
 * 下载回调：把响应内容写入 destDir/fileName，成功时交回该文件
 */
public abstract class FileDownloadCallback extends ResponseCallback<File> {

    private final String destDir;
    private final String fileName;

    public FileDownloadCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File parseResponse(HttpResponse response, int requestCode) throws IOException {
        File dir = new File(destDir);
        if (!dir.exists()) {
            // Creates any missing parent folders.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        byte[] buf = new byte[8192];
        int len;
        // Streams the body in 8 KB chunks, so a large file is never held in memory whole. Both
        // streams close even if a read or write throws, and an existing file of the same name is
        // overwritten.
        try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(file)) {
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        }
        return file;
    }
}
