/*
 * A byte origin that reads into an okio Buffer and returns a long count, with a Timeout and close.
 */
package app.io;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

public interface Source extends Closeable {

    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close();
}
