package app.encode;

import app.data.Resource;

/**
 * 把 {@link Resource} 写入输出流
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
}
