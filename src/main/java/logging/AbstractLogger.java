/*
 * Gives sinks a formatter that returns the format text as is when no arguments are passed.
 */
package logging;

abstract class AbstractLogger implements LogSink {
    protected String formatMessage(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
