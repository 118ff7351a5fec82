/*
 * Provides one shared encoder, cast to any type by get, whose encode writes nothing and returns
 * false; its id is empty.
 */
package app.resource;

import java.io.OutputStream;

import app.encode.Encoder;

public class NoOpEncoder<T> implements Encoder<T> {
    private static final NoOpEncoder<?> ENCODER = new NoOpEncoder<>();

    @SuppressWarnings("unchecked")
    public static <T> Encoder<T> get() {
        return (Encoder<T>) ENCODER;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean encode(T data, OutputStream os) {
        return false;
    }
}
