/*
 * Static file helpers: recursive deletion, looking up an app-specific external directory, and
 * reading or writing a whole text file. The read and write helpers catch IOException and report
 * failure through their return value instead of throwing.
 */
package app.fileutil;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {


    /**
     * Returns true when the path does not exist. A directory's children are deleted depth-first
     * and their results ignored, so the directory's own delete, which is returned, fails if
     * anything inside remained.
     */
    public static boolean deleteRecursively(File root) {

        if (root.exists()) {

            if (root.isFile()) {

                return root.delete();

            } else if (root.isDirectory()) {

                File[] files = root.listFiles();

                if (files != null) for (File f : files) {

                    deleteRecursively(f);
                }

                return root.delete();
            }
        }

        return true;
    }

    /**
     * Delegates to Context.getExternalFilesDir, which returns null when external storage is
     * unavailable.
     */
    public static File getExternalDir(Context context, String dir) {

        return context.getExternalFilesDir(dir);
    }

    /**
     * Lines are joined without their line breaks, so a file holding "a" and "b" on two lines reads
     * back as "ab". Returns null for a missing path, a directory or an IOException, and the reader
     * is closed in the finally block in every case.
     */
    public static String readFile(File file) {

        BufferedReader bufferedReader = null;
        StringBuffer buffer = null;

        try {

            try {

                if (file.exists() && file.isFile()) {

                    bufferedReader = new BufferedReader(new FileReader(file));
                    buffer = new StringBuffer();
                    String s;

                    while ((s = bufferedReader.readLine()) != null) {

                        buffer.append(s);
                    }

                } else {

                    return null;
                }

            } finally {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            }

            return buffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean writeFile(File file, String content, boolean append) {

        BufferedWriter bufferedWriter = null;

        try {

            try {

                // Opens in append or overwrite mode as requested and writes the content followed
                // by the platform line separator. Returns false if any step, including close,
                // throws.
                bufferedWriter = new BufferedWriter(new FileWriter(file, append));
                bufferedWriter.write(content);
                bufferedWriter.newLine();
                bufferedWriter.flush();

            } finally {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            }

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
