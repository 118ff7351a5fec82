/*
 * Log sink that runs the shared formatter for verbose, debugWithThrowable, info and
 * errorWithThrowable, and does nothing at all for debug and warn.
 */
package logging;

final class QuietLogger extends AbstractLogger {
    @Override
    public void verbose(String tag, String format, Object... args) {
        formatMessage(format, args);
    }

    @Override
    public void debugWithThrowable(Throwable throwable, String tag, String format, Object... args) {
        formatMessage(format, args);
    }

    @Override
    public void debug(String tag, String format, Object... args) {
    }

    @Override
    public void info(String tag, String format, Object... args) {
        formatMessage(format, args);
    }

    /**
     * Skipped like debug, so warn messages are not formatted and a bad warn pattern goes unnoticed
     * with this sink.
     */
    @Override
    public void warn(String tag, String format, Object... args) {
    }

    @Override
    public void errorWithThrowable(Throwable throwable, String tag, String format, Object... args) {
        formatMessage(format, args);
    }
}
