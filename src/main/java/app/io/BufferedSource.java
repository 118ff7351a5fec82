/*
 * Declares a buffered input contract over Source that is also a ReadableByteChannel. Callers read
 * bytes, fixed-width numbers, UTF-8 text, lines and ByteStrings, or check exhausted and require
 * first. Reads that need a specific amount of data declare EOFException, while readByteArray(),
 * readString, skip and select declare none.
 */
package app.io;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Options;

public interface BufferedSource extends Source, ReadableByteChannel {
    Buffer buffer();

    boolean exhausted();

    String readString(Charset charset);

    void require(long byteCount) throws EOFException;

    byte readByte() throws EOFException;

    short readShort() throws EOFException;

    int readInt() throws EOFException;

    long readLong() throws EOFException;

    String readUtf8Line() throws EOFException;

    String readUtf8(long byteCount) throws EOFException;

    ByteString readByteString() throws EOFException;

    ByteString readByteString(long byteCount) throws EOFException;

    byte[] readByteArray();

    byte[] readByteArray(long byteCount) throws EOFException;

    InputStream inputStream();

    int select(Options options);

    void skip(long times);
}
