/*
 * A byte destination that takes count bytes from an okio Buffer, with flush, close and a Timeout.
 */
package app.io;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    Timeout timeout();

    void write(Buffer buffer, long count);

    @Override
    void flush();
}
