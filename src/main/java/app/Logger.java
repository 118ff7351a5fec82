/*
 * A static logging helper. The public level methods all forward to log, which does nothing unless
 * the shared enabled flag is set. log reads the caller's file, method and line from the current
 * stack, builds a bracketed prefix and dispatches by level. Plain levels go to printLog, which
 * writes only at ERROR level, through Log.wtf. The JSON level goes to printJson, which re-indents
 * object or array text and splits it into lines.
 */
package app;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger工具类
 *
 */
public class Logger {

    /**
     * A single switch shared by all callers; log checks it before doing any work, and setEnabled
     * changes it.
     */
    private static boolean enabled = true;

    private static final int V = Log.VERBOSE;
    private static final int D = Log.DEBUG;
    private static final int I = Log.INFO;
    private static final int W = Log.WARN;
    private static final int E = Log.ERROR;
    /**
     * Messages at this level skip the plain prefix text and are handed to printJson.
     */
    private static final int JSON = 0x7;

    private static final String lineSeparator = System.getProperty("line.separator");

    public static void logVerbose(Object msg) {
        log(V, null, msg);
    }

    public static void logVerbose(String tag, Object msg) {
        log(V, tag, msg);
    }

    public static void logWarn(Object msg) {
        log(W, null, msg);
    }

    public static void logWarn(String tag, Object msg) {
        log(W, tag, msg);
    }

    public static void logDebug(Object msg) {
        log(D, null, msg);
    }

    public static void logDebug(String tag, Object msg) {
        log(D, tag, msg);
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static void printLog(int level, String tag, String msg) {
        // Any level other than E produces no output here.
        if (level == E) {
            Log.wtf(tag, msg);
        }
    }

    private static void printDivider(String tag, boolean top) {
    }

    private static void printJson(String tag, String json, String headString) {
        String message = null;
        try {
            // Text starting with { is parsed as an object and text starting with [ as an array,
            // each indented by 4 spaces. Any other text leaves message null, so the head is
            // followed by the word null.
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                message = jsonObject.toString(4);
            } else  if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                message = jsonArray.toString(4);
            }
        } catch (JSONException e) {
            // On a parse failure it logs a warning with the cause's message and the raw text, then
            // stops without printing dividers.
            logWarn(tag, e.getCause().getMessage() + "\n" + json);
            return;
        }

        printDivider(tag, true);
        message = headString + lineSeparator + message;
        // Splitting on the platform line separator turns the head and the formatted body into
        // separate lines.
        String[] lines = message.split(lineSeparator);
        for (String line : lines) {
            new StringBuilder().append("║ ").append(line);
        }
        printDivider(tag, false);
    }

    private static void log(int level, String tag, Object data) {
        if (!enabled) {
            return;
        }

        // 通过堆栈获取调用文件名、方法名、行数
        StackTraceElement[] arrayOfStackTraceElement = Thread.currentThread().getStackTrace();
        // Index 4 skips the stack-reading frames, log itself, and the public wrapper that called
        // log. Routing a call through one more layer would shift this to the wrong frame.
        StackTraceElement stackTraceElement = arrayOfStackTraceElement[4];
        String callerClassName = stackTraceElement.getFileName();
        String callerMethodName = stackTraceElement.getMethodName();
        int callerLineNumber = stackTraceElement.getLineNumber();

        // 设置TAG
        if (tag == null) {
            // When no tag is given, the caller's file name is used, for example MainActivity.java.
            tag = callerClassName;
        }

        // 将log方法名首字母大写
        callerMethodName = callerMethodName.substring(0, 1).toUpperCase()
                + callerMethodName.substring(1);

        // 拼写字符串
        StringBuilder builder = new StringBuilder();
        builder.append("[ (");
        builder.append(callerClassName);
        builder.append(":");
        builder.append(callerLineNumber);
        builder.append(")#");
        builder.append(callerMethodName);
        builder.append(" ] ");
        // Null data becomes a fixed text, so msg is never null after this line.
        String msg = data == null ? "Log with null Object" : data.toString();
        if (null != msg && level != JSON) {
            builder.append(msg);
        }
        String logStr = builder.toString();

        // Level 1 shares the plain path; any other unlisted level is ignored.
        switch (level) {
            case 1:
            case V:
            case D:
            case I:
            case W:
            case E:
                printLog(level, tag, logStr);
                break;
            case JSON:
                // Empty JSON text logs nothing.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                printJson(tag, msg, logStr);
                break;
            default:
                break;
        }
    }
}
