/*
 * Writes a value to a stream, and getId names the encoder.
 */
package app.encode;

import java.io.OutputStream;

/**
 * 把数据写入输出流，写成时返回 true
 */
public interface Encoder<T> {

    String getId();

    boolean encode(T data, OutputStream os);
}
