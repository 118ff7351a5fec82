/*
 * Holds two static logging flags that the class initializer sets to true; setLoggingEnabled
 * overwrites only the second.
 */
package util;

public final class LogConfig {

    private static boolean enabled;
    private static boolean loggingEnabled;

    static {
        // 读取行分隔符（结果未使用）
        System.getProperty("line.separator");
        enabled = true;
        loggingEnabled = true;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

}
