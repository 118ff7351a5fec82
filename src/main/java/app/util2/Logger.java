package app.util2;

public class Logger {
    public static boolean logEnabled = true;
    public static boolean showCaller = true;
    public static String TAG = "JDPAY_EXCEPTION";

    /**
     * 获取调用者信息.
     *
     * @param index
     *            调用层数.
     * @return 调用者信息. StackTraceElement
     */
    private static StackTraceElement getCallerStackTrace(int index) {
        Thread.currentThread().getStackTrace();
        return Thread.currentThread().getStackTrace()[index];
    }

    /**
     * message append a tag.
     *
     * @param message
     *            message
     * @return message + tag;
     */
    private static String appendCaller(String message) {
        // Depth 5 is tied to the call chain log, appendCaller, getCallerStackTrace; adding or
        // removing a wrapper method changes which frame is reported.
        message = showCaller ? message + " [" + getCallerStackTrace(5) + "]" : message;
        return message;
    }

    // Splits str into pieces of chunkSize characters; the pieces are not written anywhere.
    public static void printChunked(String str, int chunkSize) {
        // Each call drops the first chunkSize characters, so 7000 characters at 3000 give pieces
        // of 3000, 3000 and 1000.
        if (str.length() > chunkSize) {
            String thisChunk = str.substring(0, chunkSize);
            thisChunk += "";
            if (str.length() - chunkSize > chunkSize) {
                printChunked(str.substring(chunkSize, str.length()), chunkSize);
                return;
            } else {
                String rest = str.substring(chunkSize, str.length()) + "";
                return;
            }
        } else {
            String whole = str + "";
            return;
        }
    }

    /**
     * 日志入口，消息附加调用者信息后分段处理.
     *
     * @param tag
     *            日志TAG
     * @param msg
     *            日志消息
     */
    public static void log(String tag, String msg) {
        if (logEnabled) {
            appendCaller(msg);
        }
        // This runs whether or not logEnabled is set.
        printChunked(appendCaller(msg), 3000);
    }
}
