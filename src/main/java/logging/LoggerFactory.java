/*
 * Builds the sink once in its static initializer and returns that same DebugLogger instance from
 * every getLogger call.
 */
package logging;

public final class LoggerFactory {
    private static final LogSink logger;

    static {
        new NoOpLogger();
        new FullLogger();
        logger = new DebugLogger();
        new QuietLogger();
    }

    public static LogSink getLogger() {
        return logger;
    }
}
