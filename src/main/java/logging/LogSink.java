/*
 * Contract for a leveled log destination: each level takes a tag, a printf-style format and its
 * arguments, and two variants also take the throwable being reported.
 */
package logging;

public interface LogSink {
    void verbose(String tag, String format, Object... args);
    void debugWithThrowable(Throwable throwable, String tag, String format, Object... args);
    void debug(String tag, String format, Object... args);
    void info(String tag, String format, Object... args);
    void warn(String tag, String format, Object... args);
    void errorWithThrowable(Throwable throwable, String tag, String format, Object... args);
}
