/*
 * Declares a buffered output contract over Sink that is also a WritableByteChannel. It accepts
 * bytes, ByteStrings, UTF-8 text and fixed-width or decimal numbers, with okio's Buffer as its
 * storage, and each writer returns the sink so calls can be chained.
 */
package app.io;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    Buffer bufferSnapshot();

    BufferedSink write(byte[] source);

    long writeAll(Source source);

    BufferedSink writeByte(int i);

    BufferedSink writeShort(int i);

    BufferedSink writeInt(int i);

    @Override
    void flush();

    BufferedSink writeUtf8(String s);

    BufferedSink writeDecimalLong(long v);

    BufferedSink writeLong(long v);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink write(ByteString byteString);
}
