/*
 * Static facade that forwards each level call unchanged to one LogSink fetched from LoggerFactory
 * when the class initializes.
 */
package logging;

public final class Logger {
    /**
     * The facade keeps this sink for its whole lifetime; there is no setter to swap it.
     */
    private static LogSink delegate = LoggerFactory.getLogger();
    /**
     * isEnabled reports this flag, which starts false; the forwarding methods do not read it.
     */
    private static boolean enabled = false;

    public static void debug(String tag, String format, Object... args) {
        delegate.debug(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        delegate.info(tag, format, args);
    }

    public static void errorWithThrowable(Throwable throwable, String tag, String format, Object... args) {
        delegate.errorWithThrowable(throwable, tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        delegate.warn(tag, format, args);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void verbose(String tag, String format, Object... args) {
        delegate.verbose(tag, format, args);
    }

    public static void debugWithThrowable(Throwable throwable, String tag, String format, Object... args) {
        delegate.debugWithThrowable(throwable, tag, format, args);
    }
}
